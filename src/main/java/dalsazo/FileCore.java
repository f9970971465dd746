package dalsazo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One file in transfer: read block by block by Send, or written as Recive receives it.
 */
public class FileCore
{

    private File file;
    private long size;
    private long transfered = 0;
    private int blockSize = 1024;
    private FileInputStream in;
    private FileOutputStream out;

    /**
     * A file to send; it is opened on the first read.
     */
    public FileCore(File file)
    {
        this.file = file;
        this.size = file.length();
    }

    /**
     * A file to receive: created at once, closed when size bytes have been written.
     */
    public FileCore(File file, long size) throws IOException
    {
        this.file = file;
        this.size = size;
        out = new FileOutputStream(file);
        if (size == 0)
        {
            out.close();
        }
    }

    /**
     * The next block: blockSize bytes, or what remains for the last one.
     */
    public byte[] read() throws IOException
    {
        if (in == null)
        {
            in = new FileInputStream(file);
        }
        byte[] blok = in.readNBytes((int) Math.min(blockSize, size - transfered));
        transfered += blok.length;
        if (transfered >= size)
        {
            in.close();
        }
        return blok;
    }

    public void write(byte[] data, int length) throws IOException
    {
        out.write(data, 0, length);
        transfered += length;
        if (transfered >= size)
        {
            out.close();
        }
    }

    public String getName()
    {
        return file.getName();
    }

    public long getSize()
    {
        return size;
    }

    public int getBlockSize()
    {
        return blockSize;
    }

    public long getTransfered()
    {
        return transfered;
    }

    public int getPercent()
    {
        if (size == 0)
        {
            return 100;
        }
        return (int) (transfered * 100 / size);
    }

    /**
     * Name, size and percent, the percent last: the windows append the "%" sign.
     */
    public String getInfo()
    {
        return getName() + " (" + size + " B) " + getPercent();
    }
}
