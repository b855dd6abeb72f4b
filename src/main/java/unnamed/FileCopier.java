/*
 * Copies fileFrom to fileTo in 1024-byte chunks and returns fileTo. Read and write errors are
 * caught and printed rather than thrown, and fileTo is returned either way.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 复制一个文件
 */
public class FileCopier
{
    public static File copyFile(final File fileFrom, final File fileTo)
    {
        OutputStream ostream = null;
        InputStream istream = null;

        int bytesRead = -1;
        final byte[] buffer = new byte[1024];
        try
        {
            // The output is opened first, so fileTo is created or truncated even when fileFrom
            // cannot be opened.
            ostream = new FileOutputStream(fileTo);
            istream = new FileInputStream(fileFrom);
            // read returns -1 at end of file. Only bytesRead bytes are written, so a short final
            // chunk is copied exactly.
            while ((bytesRead = istream.read(buffer)) != -1)
            {
                ostream.write(buffer, 0,
                        bytesRead);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Each stream is closed separately, and the input is closed even if closing the output
            // fails.
            if (ostream != null)
            {
                try
                {
                    ostream.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (istream != null)
                    {
                        try
                        {
                            istream.close();
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
            else
            {
                if (istream != null)
                {
                    try
                    {
                        istream.close();
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return fileTo;
    }
}
