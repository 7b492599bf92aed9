/*
 * Helpers that write text files, delete single files, lists of paths or whole directory trees,
 * copy files through NIO channels, and drop .nomedia marker files into the app's image
 * directories. Most methods catch their own exceptions, print them and report failure through a
 * false or null result. copyFile and copyDatabaseFile instead throw IOException to the caller.
 * copyFileOrDirectory recurses through directories and hands each regular file to copyFile.
 */
package com.pellelio.util;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.UUID;

public class FileUtils {

    /**
     * Save the file in TEXT
     */
    public boolean saveTxtFile(File dir, String destPath, String fileData) {
        try {
            // The result of mkdirs is not checked, and creating dir only helps if destPath lies
            // inside it.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // FileWriter without an append flag truncates an existing file, so the file ends up
            // holding exactly fileData.
            try (FileWriter out = new FileWriter(destPath)) {
                out.append(fileData);
                out.flush();
            }
            // True is returned only after the try-with-resources block has closed the writer
            // without an exception.
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Save the project issues data in a text file
     */
    public boolean saveProjectIssuesTxtFile(File dir, String destPath, String fileData) {
        // Works the same way as saveTxtFile: it creates the directory, overwrites destPath with
        // fileData, and returns false on IOException.
        try {
            if (!dir.exists()) {
                dir.mkdirs();
            }

            try (FileWriter out = new FileWriter(destPath)) {
                out.append(fileData);
                out.flush();
            }
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Delete the file with its  path
     */
    public boolean deleteFile(String filePath, Context context) {
        // The boolean result of delete() is not checked, so true means only that no exception was
        // thrown, including when the file did not exist.
        boolean isDeleted = false;

        try
        {
            File fdelete = new File(filePath);
            if (fdelete.exists()) {
                fdelete.delete();
            }
            isDeleted = true;
        } catch (Exception e) {
            e.printStackTrace();
            isDeleted = false;
        }
        return isDeleted;
    }

    /**
     * Delete all the directory and files in it along with that directory.
     */
    public void emptyDirectory(File fileOrDirectory) {
        // Children are removed depth-first before their parent, because File.delete only removes
        // an empty directory.
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                emptyDirectory(child);

        fileOrDirectory.delete();

    }

    /**
     * Delete every file in the given list of paths
     */
    public void deleteFile(ArrayList<String> filePath, Context context) {

        // A null list is a no-op. Each path is tried on its own, so one failing entry does not
        // stop the rest.
        if (filePath == null) {
            return;
        }

        for (int index = 0; index < filePath.size(); index++) {
            String singleEntry = filePath.get(index);
            try {
                File fdelete = new File(singleEntry);
                if (fdelete.exists()) {
                    fdelete.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Copy a file or directory into the destination, prefixing the name with a random UUID.
     * Returns the copied file path, or null for directories.
     */
    public String copyFileOrDirectory(String sourceFileName, String destinationFileName) {

        String destinationPath = null;
        try {
            File source = new File(sourceFileName);
            // For example, source /a/photo.jpg and destination /b give /b/<uuid>-photo.jpg. A
            // directory named pics becomes /b/<uuid>-pics, and each child is copied into it with
            // its own fresh prefix.
            File destination = new File(destinationFileName, UUID.randomUUID() + "-" + source.getName());
            if (source.isDirectory()) {
                String[] files = source.list();
                // If list() returns null, the NullPointerException is caught below and null is
                // returned. The recursive results are discarded, so directories always yield null.
                int filesLength = files.length;
                for (int i = 0; i < filesLength; i++) {
                    String src = (new File(source, files[i]).getPath());
                    String dst = destination.getPath();
                    copyFileOrDirectory(src, dst);
                }
            } else {
                destinationPath = copyFile(source, destination);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return destinationPath;
    }

    /**
     * Copy a single file and return the absolute path of the copy
     */
    public String copyFile(File sourceFile, File destFile) throws IOException {

        // The parent directories and the empty target file are created before the channels are
        // opened.
        if (!destFile.getParentFile().exists())
            destFile.getParentFile().mkdirs();

        if (!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;
        String destinationPath = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            // The path is recorded before the transfer, but if the transfer throws, the exception
            // propagates and no path is returned.
            destinationPath = destFile.getAbsolutePath();
            Log.i("TAG", "Dest : " + destFile.getAbsolutePath());
            // A single transferFrom call copies up to source.size() bytes, starting at position 0
            // of the destination.
            destination.transferFrom(source, 0, source.size());
        } finally {
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }
        return destinationPath;
    }

    /**
     * This function is used to copy the database data
     */
    public void copyDatabaseFile(FileInputStream sourceFile, FileOutputStream destFile) throws IOException {

        FileChannel source = null;
        FileChannel destination = null;
        try
        {
            source = sourceFile.getChannel();
            destination = destFile.getChannel();
            // Copies the whole source, from position 0, into the destination channel at its
            // current position.
            source.transferTo(0, source.size(), destination);
        } finally {
            // The nested finally closes the destination channel even when closing the source
            // channel throws.
            try {
                if (source != null) {
                    source.close();
                }
            } finally {
                if (destination != null) {
                    destination.close();
                }
            }
        }
    }

    /*
     * To create hidden .nomedia files in the app directories
     * */
    public void writeNoMediaFile(Context context) {

        try {
            //create .nomedia file to avoid images query in Gallery
            File noImgFile, companyDirectory;
            // One try covers every directory, so an exception from AppUtils.createDirectory skips
            // the directories after it. Write failures are caught inside createNoMediaFiles and do
            // not stop the others.
            companyDirectory = AppUtils.createDirectory(context, "company_logo");
            noImgFile = new File(companyDirectory, ".nomedia");
            createNoMediaFiles(noImgFile);

            File projectDirectory;
            projectDirectory = AppUtils.createDirectory(context, "project_drawing");
            noImgFile = new File(projectDirectory, ".nomedia");
            createNoMediaFiles(noImgFile);

            projectDirectory = AppUtils.createDirectory(context, "project_photo");
            noImgFile = new File(projectDirectory, ".nomedia");
            createNoMediaFiles(noImgFile);

            File signatureDirectory;
            signatureDirectory = AppUtils.createDirectory(context, "signatures");
            noImgFile = new File(signatureDirectory, ".nomedia");
            createNoMediaFiles(noImgFile);

            File snagDirectory;
            snagDirectory = AppUtils.createDirectory(context, "snags");
            noImgFile = new File(snagDirectory, ".nomedia");
            createNoMediaFiles(noImgFile);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the existence of the file matters. Each call overwrites the file with a single
     * character of code 0.
     */
    private void createNoMediaFiles(File noImgFile) {
        try {
            try (FileWriter fw = new FileWriter(noImgFile)) {
                fw.write(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
