package com.soldelix.bizgroup.ui.checkalbum;

/**
 * 查看相册的视图接口
 */
public interface CheckAlbumView {
}
