/*
 * Reads bundled app assets. readAsset returns one asset as a string. copyAssetsToSdcard mirrors an
 * asset directory tree onto a filesystem path. Names containing a dot are treated as files and
 * copied with a 1 KB buffer, replacing any existing copy. Other names are treated as directories
 * and recursed into, and an I/O failure on one entry is printed while the loop moves on.
 */
package com.galnovio.hvFrame.device;

import com.galnovio.hvFrame.logging.Logger;
import com.galnovio.hvFrame.logicCore.hvApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetCopier
{
    private static String sdcardRoot = "/mnt/sdcard/examplevendor/";
    private static String zipName = "hello.zip";
    private static String archiveName = "hello.zip";

    public static String readAsset(String filename) {
        try {
            InputStream fileInputStream = hvApp.getInstance()
                    .getAssets().open(filename);
            try {
                ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
                do {
                    // Reads one byte at a time; toString then decodes the bytes with the platform
                    // default charset.
                    int i = fileInputStream.read();
                    if (i == -1)
                        break;
                    outputstream.write(i);
                } while (true);
                return outputstream.toString();
            } finally {
                FileUtils.closeQuietly(fileInputStream);
            }
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
            // Returns null when the asset cannot be opened or read, so callers must check for it.
            return null;
        }
    }

    public static void copyAssetsToSdcard(String assetPath, String targetDir)
    {
label0:
        {
            String fileNames[] = null;
            try
            {
                fileNames = hvApp.getInstance().getAssets().list(assetPath);
            }
            catch(IOException ioexception)
            {
                // A listing failure abandons the whole call without any output.
                return;
            }
            Logger.debug(AssetCopier.class, (new StringBuilder("CopyFilesToSdcard:")).append(assetPath).toString());
            // An empty listing returns before targetDir is created.
            if(fileNames.length == 0)
            {
                break label0;
            }
            File file = new File(targetDir);
            if(!file.exists())
            {
                file.mkdirs();
            }
            for(int i = 0; i < fileNames.length; i++)
            {
                try
                {
                    String s = fileNames[i];
                    // The dot test decides file versus directory, so a directory whose name
                    // contains a dot is handled as a file.
                    if(s.contains("."))
                    {
                        File file1 = new File(file, s);
                        if(file1.exists())
                        {
                            // The old copy is deleted first so the new one fully replaces it.
                            file1.delete();
                        }
                        InputStream inputstream;
                        // An empty assetPath means the asset root, which takes no leading slash.
                        if(assetPath.length() != 0)
                        {
                            inputstream = hvApp.getInstance().getAssets().open((new StringBuilder(String.valueOf(assetPath))).append("/").append(s).toString());
                        } else
                        {
                            inputstream = hvApp.getInstance().getAssets().open(s);
                        }
                        FileOutputStream fileoutputstream = null;
                        boolean copied = false;
                        try
                        {
                            fileoutputstream = new FileOutputStream(file1);
                            byte buffer[] = new byte[1024];
                            do
                            {
                                int j = inputstream.read(buffer);
                                if(j <= 0)
                                {
                                    break;
                                }
                                fileoutputstream.write(buffer, 0, j);
                            } while(true);
                            fileoutputstream.close();
                            // Nulling the stream keeps finally from closing it a second time;
                            // copied becomes true only after the whole asset was written.
                            fileoutputstream = null;
                            copied = true;
                        }
                        finally
                        {
                            FileUtils.closeQuietly(inputstream);
                            FileUtils.closeQuietly(fileoutputstream);
                            if(!copied)
                            {
                                // A partly written file is removed when the copy throws.
                                file1.delete();
                            }
                        }
                    } else
                    if(assetPath.length() == 0)
                    {
                        // targetDir must end with a separator because names are appended directly:
                        // ("", "/x/") with folder img recurses to ("img", "/x/img/"), and then
                        // img/icons goes to "/x/img/icons/".
                        copyAssetsToSdcard(s, (new StringBuilder(String.valueOf(targetDir))).append(s).append("/").toString());
                    } else
                    {
                        copyAssetsToSdcard((new StringBuilder(String.valueOf(assetPath))).append("/").append(s).toString(), (new StringBuilder(String.valueOf(targetDir))).append(s).append("/").toString());
                    }
                }
                catch(FileNotFoundException filenotfoundexception)
                {
                    filenotfoundexception.printStackTrace();
                }
                catch(IOException ioexception1)
                {
                    ioexception1.printStackTrace();
                }
            }

        }
    }
}
