package support.storage.share;

import androidx.core.content.FileProvider;

/**
 * 共享文件Provider
 */
public class SharedFileProvider extends FileProvider {
}
