package kr.fendenex.rd200pro.Util;

import com.microsoft.azure.storage.CloudStorageAccount;
import com.microsoft.azure.storage.blob.BlobProperties;
import com.microsoft.azure.storage.blob.CloudBlobClient;
import com.microsoft.azure.storage.blob.CloudBlobContainer;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.azure.storage.blob.ListBlobItem;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import kr.fendenex.rd200pro.ActivityInspection;

public class ImageManager {

    public static String storageConnectionString = "DefaultEndpointsProtocol=https;" +
            "AccountName=pro;" +
            "AccountKey=";

    //Logo : any other value
    //Report Chart : 1
    //Report Comment : 2
    private static CloudBlobContainer getContainer(int iKind) throws Exception {

        // The string returned by blobDataReturn is appended to the connection string before
        // parsing.
        CloudStorageAccount account = CloudStorageAccount.parse(storageConnectionString + ((ActivityInspection) ActivityInspection.contextReport).blobDataReturn());
        CloudBlobClient serviceClient = account.createCloudBlobClient();
        CloudBlobContainer container = serviceClient.getContainerReference("logo");

        if (iKind == 1) {
            container = serviceClient.getContainerReference("report");
        } else if (iKind == 2) {
            container = serviceClient.getContainerReference("comment");
        }

        return container;
    }

    /**
     * Uploads length bytes from the stream and returns the generated blob name, which GetImage
     * accepts as fileName.
     */
    public static String UploadImage(int iKind, InputStream filePath, int length, String fileExt) throws Exception {
        CloudBlobContainer container = getContainer(iKind);

        //We create the container if it doesn't exist.
        container.createIfNotExists();

        //Upload a block blob
        String blobReference = randomString(10) + "." + fileExt;
        CloudBlockBlob blob = container.getBlockBlobReference(blobReference);

        // upload image - the exceptions must be caught
        blob.upload(filePath, length);

        return blobReference;
    }

    public static String[] ListImages(int iKind) throws Exception {
        CloudBlobContainer container = getContainer(iKind);

        //Get the list of blobs, inside the container.
        Iterable<ListBlobItem> blobItems = container.listBlobs();

        //Construct a file name list.
        LinkedList<String> fileNames = new LinkedList<String>();
        for (ListBlobItem blobItem : blobItems) {
            // Every listed item must be a block blob. Any other item type fails this cast.
            CloudBlockBlob blob = (CloudBlockBlob) blobItem;
            fileNames.add(blob.getName());
        }
        return fileNames.toArray(new String[fileNames.size()]);
    }

    /** Downloads the blob into downloadToStream and returns its size (fileSize when there is no such blob). */
    public static long GetImage(int iKind, String fileName, OutputStream downloadToStream, long fileSize) throws Exception {
        CloudBlobContainer container = getContainer(iKind);

        //Create a blob object with the received image file's name.
        CloudBlockBlob blob = container.getBlockBlobReference(fileName);

        //If the blob exists (based on the name)
        if (blob.exists()) {
            //Read the blob properties.
            blob.downloadAttributes();
            BlobProperties props = blob.getProperties();

            //Get blob size.
            fileSize = props.getLength();

            //Download the image contents into the stream object.
            blob.download(downloadToStream);
        }
        return fileSize;
    }


    static final String validChars = "abcdefghijklmnopqrstuvwxyz";
    static SecureRandom rnd = new SecureRandom();
    /**
     * Returns the local time to the minute, an underscore, and len random lowercase letters.
     */
    static String randomString(int len) {
        Date myDate = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmm");
        String strDate = dateFormat.format(myDate);
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++)
            sb.append(validChars.charAt(rnd.nextInt(validChars.length())));
        return (strDate + "_" + sb.toString());
    }

}
