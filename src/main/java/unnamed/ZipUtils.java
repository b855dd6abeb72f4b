/*
 * Writes one zip archive from a single file or from a directory's contents. zipFileOrDirectory
 * opens the output stream, and addToZip recurses through subdirectories, writing each regular file
 * as an entry named by its path below the source with '/' separators. I/O failures surface as
 * RuntimeException wrapping the IOException.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩工具文件
 */
public class ZipUtils {

    /**
     * A directory source adds its children at the archive root without its own name; e.g. a source
     * holding a.txt and sub/b.txt yields entries a.txt and sub/b.txt. A file source yields one
     * entry named after the file, and any existing file at savePath is overwritten.
     */
    public static void zipFileOrDirectory(String srcPath, String savePath) {
        ZipOutputStream zos = null;
        try {
            File resFile = new File(savePath);// 最终压缩文件存放的地方
            File srcFile = new File(srcPath);
            // A source that is neither a file nor a directory that can be listed fails before the
            // zip file is created.
            File[] files = srcFile.listFiles();
            if (!srcFile.isFile() && files == null) {
                throw new FileNotFoundException(srcPath);
            }
            zos = new ZipOutputStream(new FileOutputStream(resFile));

            if (srcFile.isFile()) {
                addToZip(zos, srcFile, "");
            } else {
                for (int i = 0; i < files.length; i++) {
                    addToZip(zos, files[i], "");
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            // The stream is closed even after a failure, so a partly written archive can remain at
            // savePath.
            if (zos != null) {
                try {
                    zos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Directories add no entry of their own, so an empty directory leaves no trace in the archive;
     * each level appends the directory name and '/' to baseDir. listFiles returns null for an
     * unreadable directory, which makes the loop throw NullPointerException.
     */
    private static void addToZip(ZipOutputStream zos, File file, String baseDir) {
        FileInputStream is = null;
        try {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    addToZip(zos, files[i], baseDir + file.getName() + "/");
                }
            } else {
                byte[] buffer = new byte[1024 * 4];

                is = new FileInputStream(file);
                // putNextEntry must come before the writes and closeEntry after them, since each
                // write goes to the currently open entry.
                zos.putNextEntry(new ZipEntry(baseDir + file.getName()));

                int len;
                while ((len = is.read(buffer)) != -1) {
                    zos.write(buffer, 0, len);
                }
                zos.closeEntry();
            }

        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
