/*
 * Uploads a local file to an FTP server, downloads a remote file to local storage, or reads a
 * remote text file into a string, all through one Apache Commons Net FTPClient created with the
 * service. Each of the three transfer operations logs in through login, does its work, then logs
 * out and disconnects, so no session is kept between calls. Progress and outcomes go to optional
 * listeners as a step text, a number and an optional File. Uploads report bytes sent through
 * ProgressInputStream, and downloads report per-mille progress. Host and port are read from system
 * properties when the service is constructed.
 */
package com.alnovel.android.smoothcam.services;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPClientConfig;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FTPService {

    // The server is a setting (system properties smoothcam.ftp.host and smoothcam.ftp.port).
    private String host = System.getProperty("smoothcam.ftp.host", "203.0.113.10");
    private int port = Integer.getInteger("smoothcam.ftp.port", 21);
    private String username = "ftp_user";
    private String password = "YOUR_FTP_PASSWORD";
    /**
     * Created once in the constructor and reused by every login, transfer and disconnect, so each
     * method works on whatever connection state the previous step left.
     */
    private FTPClient client;
    public FTPService(){
        client = new FTPClient();
    }

    /**
     * Reports a disconnect step with size 0 and no file after the session ends. If logout throws,
     * the disconnect still runs, but the listener is not told.
     */
    private void disconnect(UploadProgressListener listener) throws IOException {
        logoutAndDisconnect();
        if (listener != null){
            listener.onProgress("ftp断开连接",0,null);
        }
    }

    /**
     * A failed login is not thrown. It is printed, the client is disconnected and a failure step
     * is reported, so callers must check client.isConnected() afterwards, as uploadSingleFile
     * does.
     */
    private void connectToDirectory(String directoryPath, UploadProgressListener listener) throws IOException {
        try {
            login();
            if (listener != null){
                listener.onProgress("ftp连接成功",0,null);
            }
        } catch (IOException e) {
            e.printStackTrace();
            client.disconnect();
            if (listener != null){
                listener.onProgress("ftp连接失败",0,null);
            }
            return;
        }
        client.setFileTransferMode(10);
        // The result of makeDirectory is ignored, so a directory that already exists does not stop
        // the change of working directory.
        client.makeDirectory(directoryPath);
        // This result is not checked either. uploadFile stores by bare file name, so the file
        // lands in whatever directory is current.
        client.changeWorkingDirectory(directoryPath);
    }

    /**
     * Stores the file under its own name in the current remote directory and returns the result of
     * storeFile. The buffered file stream is closed in finally, whether storeFile returns or
     * throws.
     */
    private boolean uploadFile(File file, UploadProgressListener listener) throws IOException {
        BufferedInputStream buffIn = new BufferedInputStream(new FileInputStream(file));
        try {
            // Wrapping lets every read the client makes during the transfer add to a byte count
            // and report progress to the listener.
            ProgressInputStream progressInput = new ProgressInputStream(buffIn, listener, file);
            return client.storeFile(file.getName(), progressInput);
        } finally {
            buffIn.close();
        }
    }

    /**
     * After either failed reply check, client.disconnect() is called and an IOException carrying the reply
     * code is thrown. The steps after the checks run only when both checks pass.
     */
    private void  login() throws IOException {
        // Set before connect so the server greeting and later replies on the control channel are
        // decoded as UTF-8.
        client.setControlEncoding("UTF-8");
        client.connect(host, port);
        int reply = client.getReplyCode();
        if (!FTPReply.isPositiveCompletion(reply)) {
            client.disconnect();
            throw new IOException("connect fail: " + reply);
        }
        client.login(username, password);
        reply = client.getReplyCode();
        if (!FTPReply.isPositiveCompletion(reply)) {
            client.disconnect();
            throw new IOException("connect fail: " + reply);
        }
        // Uses only the text of client.getSystemType() up to its first space.
        FTPClientConfig conf = new FTPClientConfig(client.getSystemType().split(" ")[0]);
        conf.setServerLanguageCode("zh");
        client.configure(conf);
        // In passive mode the client opens each data connection to the server, which the later
        // listFiles, storeFile and retrieveFileStream calls rely on.
        client.enterLocalPassiveMode();
        client.setFileType(2);
    }

    /**
     * Returns the file's lines joined with no separators, because readLine drops line endings, so
     * "a\nb\n" gives "ab". Returns "" when login fails, the listing is empty or no entry has
     * exactly that name. The path is built as remoteDirectory plus the name, so remoteDirectory
     * must already end with a slash.
     */
    public String readRemoteFile(String remoteDirectory,String fileName) throws IOException {
        try {
            login();
            Log.i("ftp_service","ftp connect success.");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("ftp_service","ftp connect faild.");
            // On a bad reply, login has already disconnected, so no logout is attempted here.
            return "";
        }

        FTPFile target = null;
        FTPFile[] files = client.listFiles(remoteDirectory);
        if (files.length == 0){
            Log.e("ftp_service", "file not exist,exit.");
            logoutAndDisconnect();
            return "";
        } else {
            // The comparison is exact and case-sensitive, and the last matching entry is kept.
            for (FTPFile file : files) {
                if (file.getName().equals(fileName)) {
                    Log.i("ftp_service", "file:" + fileName + " found.");
                    target = file;
                }
            }
        }
        if (target == null){
            Log.e("ftp_service", "file not exist,exit.");
            logoutAndDisconnect();
            return "";
        }
        Log.i("ftp_service","file exist.");

        Log.i("ftp_service","The file size on the server is " +target.getSize());
        Log.i("ftp_service","begin read file.");

        StringBuilder stringBuilder = new StringBuilder();
        // Offset 0 makes the retrieval start at the first byte even if an earlier call set a
        // restart offset.
        client.setRestartOffset(0L);
        InputStream is = client.retrieveFileStream(remoteDirectory+target.getName());

        try {
            try {
                // 以行为单位读取
                BufferedReader in = new BufferedReader(new InputStreamReader(is));
                String line;
                while ((line = in.readLine())!=null){
                    stringBuilder.append(line);
                }
            } finally {
                is.close();
            }
            // The data stream is already closed, as it must be before completePendingCommand reads
            // the server's final transfer reply.
            client.completePendingCommand();
            Log.i("ftp_service", "read success.");
        } finally {
            // Logout and disconnect run even when reading or completing fails, and the exception
            // still reaches the caller.
            logoutAndDisconnect();
        }
        return stringBuilder.toString();
    }

    /**
     * Logout sits in try with disconnect in finally, so the socket is closed even when logout
     * fails. The logout exception is still thrown afterwards.
     */
    public void logoutAndDisconnect() throws IOException {
        if (client != null) {
            try {
                client.logout();
            } finally {
                client.disconnect();
            }
        }
    }

    /**
     * The upload result reaches the listener and the log but is not returned. disconnect runs
     * after either branch, and also when the upload throws an IOException.
     */
    public void uploadSingleFile(File singleFile,String remoteDirectory,UploadProgressListener listener) throws IOException {
        this.connectToDirectory(remoteDirectory,listener);
        // connectToDirectory swallows login failures, so the connection state is the only sign
        // that there is nothing to upload.
        if (!client.isConnected()) {
            return;
        }
        boolean uploaded;
        try {
            uploaded = this.uploadFile(singleFile,listener);
        } catch (IOException e) {
            // The listener gets a disconnect step before the IOException is rethrown.
            disconnect(listener);
            throw e;
        }
        if (uploaded){
            if (listener != null) {
                listener.onProgress("ftp文件上传成功", 0, singleFile);
            }
            Log.i("","uploadSingleFile: success");
        } else {
            if (listener != null) {
                listener.onProgress("ftp文件上传失败", 0, singleFile);
            }
            Log.i("","uploadSingleFile: failed");
        }
        //关闭连接
        disconnect(listener);
    }

    /**
     * 下载ftp远程文件到本地的方法
     * @param remoteDirectory ftp远程服务器上的路径
     * @param localPath 保存到本地的路径
     * @param fileName 文件名（远程服务器上的文件名也要与此一致）
     * @return 是成功还是失败
     * @throws IOException
     */
    public boolean downloadFile(String remoteDirectory, String localPath, String fileName, DownLoadProgressListener listener) throws IOException {
        try {
            login();
            if (listener != null){
                listener.onProgress("ftp连接成功",0,null);
            }
            Log.i("ftp_service","ftp connect success.");
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null){
                listener.onProgress("ftp连接失败",0,null);
            }
            Log.e("ftp_service","ftp connect faild.");
            return false;
        }
        // 查看远程文件夹下的文件信息和是否存在预指定文件
        FTPFile[] files = client.listFiles(remoteDirectory);
        // An empty listing is treated the same as a missing file.
        if (files.length == 0){
            if (listener != null){
                listener.onProgress("ftp上文件不存在",0,null);
            }
            Log.e("ftp_service", "file not exist,exit.");
            logoutAndDisconnect();
            return false;
        }

        FTPFile target = null;
        for (FTPFile file : files) {
            if (file.getName().equals(fileName)){
                Log.i("ftp_service","file:"+fileName+" found.");
                target = file;
            }
        }
        if (target == null){
            if (listener != null){
                listener.onProgress("ftp上文件不存在",0,null);
            }
            Log.e("ftp_service", "file not exist,exit.");
            logoutAndDisconnect();
            return false;
        }
        Log.i("ftp_service","file exist.");

        //如果本地的路径不存在，创建此目录
        File localDirectory = new File(localPath);
        // mkdirs also creates missing parent directories. Its result is not checked, so a failure
        // shows up when the output stream is opened.
        if(!localDirectory.exists()) {
            Log.i("ftp_service", "make local directory success.");
            localDirectory.mkdirs();
        }
        //本地文件完整的路径名
        String localFilePath = localPath + "/" + fileName;
        long currentDownLoadFileSize=0;
        long totalFileSize = target.getSize();
        Log.i("ftp_service","The file size on the server is " +totalFileSize);
        File localFile = new File(localFilePath);
        //如果本地文件存在，删除掉
        if (localFile.exists()){
            Log.i("ftp_service","Local file exist, size =  "+localFile.length()+", delete it.");
            localFile.delete();
            localFile.createNewFile();
        }
        Log.i("ftp_service","begin download file.");
        FileOutputStream fileOutputStream = new FileOutputStream(localFile,true);
        InputStream ins = null;
        try {
            client.setRestartOffset(0L);
            ins = client.retrieveFileStream(remoteDirectory+target.getName());
            // retrieveFileStream gives null when the server refuses the transfer. The reply text
            // becomes the exception message, and the catch below cleans up and rethrows it.
            if (ins == null) {
                throw new IOException(client.getReplyString());
            }
            byte[] buffer = new byte[1024];
            int currProgress = 0;
            int temp;
            while ( ( temp = ins.read( buffer ) ) != -1 ){
                fileOutputStream.write(buffer, 0, temp);
                currentDownLoadFileSize += temp;
                // 千分比进度，变化时才通知
                long pers = currentDownLoadFileSize*1000/totalFileSize > 1000 ?
                        1000 : currentDownLoadFileSize*1000/totalFileSize;
                // Example: with totalFileSize 5000, the first 1024-byte chunk gives 1024*1000/5000
                // = 204, so a step of 204 is sent. Later chunks notify only when the integer
                // per-mille value changes. The cap keeps the value at 1000 if more bytes arrive
                // than the listing reported.
                if (currProgress != pers) {
                    currProgress = (int) pers;
                    if (listener != null){
                        listener.onProgress("ftp文件正在下载",pers,null);
                    }
                }
            }
            fileOutputStream.flush();
        } catch (IOException e) {
            fileOutputStream.close();
            if (ins != null) {
                ins.close();
            }
            logoutAndDisconnect();
            throw e;
        }
        // Both streams are closed before completePendingCommand below, which waits for the
        // server's transfer-complete reply.
        fileOutputStream.close();
        ins.close();
        Log.i("ftp_service", "Download file success.");


        // The result of client.completePendingCommand() chooses between a success step carrying the local file and a
        // failure step. Both report 1000.
        boolean downloaded = client.completePendingCommand();
        if (downloaded) {
            if (listener != null){
                listener.onProgress("ftp文件下载成功",1000,new File(localFilePath));
            }
        } else {
            if (listener != null){
                listener.onProgress("ftp文件下载失败",1000,null);
            }
        }

        //关闭连接
        logoutAndDisconnect();
        // After disconnecting, a success step without a file is sent only when the transfer
        // completed, and that result is returned.
        if (downloaded && listener != null){
            listener.onProgress("ftp文件下载成功",1000,null);
        }
        return downloaded;
    }


    /**
     * 上传功能的进度监听接口
     */
    public static interface UploadProgressListener {
        /**
         * uploadSize is 0 for connection, result and disconnect steps, and the running byte total
         * during transfer. file is null for connection and disconnect steps.
         */
        void onProgress(String currentstep, long uploadSize, File file);
    }
    /**
     * 删除功能的进度监听接口
     */
    public static interface DeleteFileProgressListener {

    }
    /**
     * 下载功能的进度监听接口
     */
    public static interface DownLoadProgressListener {
        /**
         *
         * @param currentstep
         * @param downProcess 以千分比的进度返回
         * @param file
         */
        void onProgress(String currentstep, long downProcess, File file);
    }

    /**
     * 内部类，带进度的inputStream
     * */
    public class ProgressInputStream extends InputStream{
        private InputStream input;
        /**
         * bytesRead is the running total returned by the wrapped stream, and lastReported is that
         * total at the last progress report.
         */
        private long bytesRead, lastReported;
        private FTPService.UploadProgressListener listener;
        private File file;
        /**
         * Set by the first close; a second close throws.
         */
        private boolean closed;

        public ProgressInputStream(InputStream is, FTPService.UploadProgressListener listener, File file) {
            this.input = is;
            this.bytesRead = 0;
            this.lastReported = 0;
            this.listener = listener;
            this.file = file;
            this.closed = false;
        }

        /**
         * Returns the new mark. When more than 10240 bytes have been read since the last report,
         * the listener gets bytesNow and bytesNow becomes the mark; otherwise lastBytes is kept.
         * Example from mark 0: nothing is sent at 10240, a report is sent at 10241, and the next
         * one needs more than 20481.
         */
        private long reportProgress(long bytesNow, long lastBytes) {
            long difference = bytesNow - lastBytes;
            if (difference > 1024 * 10 /* report every 10 kB */) {
                if (listener != null) {
                    listener.onProgress("ftp文件正在上传", bytesNow, file);
                }
                return bytesNow;
            }
            return lastBytes;
        }

        /**
         * Only positive counts are added, so the -1 end-of-stream marker and empty reads leave the
         * total as it is. i is returned unchanged so the caller sees the wrapped stream's result.
         */
        private int countBytes(int i) {
            if (i > 0) {
                bytesRead += i;
            }
            this.lastReported = reportProgress(this.bytesRead, this.lastReported);
            return i;
        }

        @Override
        public void close() throws IOException {
            // InputStream.close does nothing, so the wrapped stream stays open here; uploadFile
            // closes it itself.
            super.close();

            if (this.closed) {
                throw new IOException("already closed");
            }

            this.closed = true;
        }

        // all read methods of InputStream go through one of these
        @Override
        public int read() throws IOException {
            return countBytes(input.read());
        }
        @Override
        public int read(@NonNull byte[] b, int off, int len) throws IOException {
            return countBytes(input.read(b, off, len));
        }
    }
}
