package com.soldelix.libphoto;

import support.storage.share.SharedFileProvider;

/**
 * 照片Provider
 */
public class PhotoProvider extends SharedFileProvider {
}
