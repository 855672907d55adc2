/*
 * Holds one resource file entry: its size, its File and its entry name. The constructor leaves
 * index at -1 and data null, so getData returns null unless other package code sets that field.
 */
package unnamed;

import java.io.File;

public class ResourceFileEntry
{
    int index = -1;
    byte data[] = null;
    long size = 0;
    File file = null;
    String name = "";

    public ResourceFileEntry (long fileSize, File myfile, String entryName)
    {
        size = fileSize;
        file = myfile;
        name = entryName;
    }

    public byte[] getData()
    {
        return data;
    }

    public long getSize()
    {
        return size;
    }

    public String getName()
    {
        return name;
    }
    
    public File getFile()
    {
        return file;
    }
}
