package mains.plot;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// File chooser filter that shows folders and the files with one extension
public class ExtensionFileFilter extends FileFilter
{
    String extension, description;

    public ExtensionFileFilter(String extension, String description)
    {
        this.extension = extension.toLowerCase();
        this.description = description;
    }

    public boolean accept(File f)
    {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension);
    }

    public String getDescription()
    {
        return description;
    }
}
