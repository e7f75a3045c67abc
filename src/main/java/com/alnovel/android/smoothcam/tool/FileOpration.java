package com.alnovel.android.smoothcam.tool;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.services.FTPService;
import com.ixnono.magicfilter.encoder.video.TextureMovieEncoder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileOpration {
    static String TAG = "FileOpration";
    static String uploadUrl="http://203.0.113.10:1000/";
    private static String remoteDir="/deviceActiveRecord/";
    public static String stabilizerDir = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "Stabilizer";
    public static void scanRecordedFiles(Context ctx) {
        if (ctx == null) return;
        File folder = new File(TextureMovieEncoder.a);
        File[] files = folder.listFiles();
        if (files != null && files.length > 0) {
            for (File file : files) {
                CameraActivity.scanMediaFile(file.getPath());
                FileOpration.broadcastMediaScan(ctx, TextureMovieEncoder.a);
            }
        }

    }
    public static void broadcastMediaScan(Context context, String path) {
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_DIR");
        scanIntent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(scanIntent);
    }
    public static void saveTxtToLocalFile(String fileName, String txt) {
        //将txt内容追加到本地文件中
        try {
            File file=new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fw = new FileWriter(file.getAbsoluteFile(), true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.append(txt);
            bw.close();
            fw.close();

        } catch (IOException e) {
        }catch (NullPointerException e){
        }
    }
    public static void uploadHolderFile(String fileName,String txt,boolean useFtp){
        final String holderPath = stabilizerDir + "/holder/"
                + fileName + ".txt";
        ensureHolderDir();
        saveTxtToLocalFile(holderPath, txt);

        final File holderFile = new File(holderPath);
        final boolean viaFtp = useFtp;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    if (viaFtp) {
                        new FTPService().uploadSingleFile(holderFile,remoteDir,new FTPService.UploadProgressListener() {
                            @Override
                            public void onProgress(String currentStep, long uploadSize, File file) {
                                // 上传失败时删除本地文件
                                if(currentStep.equals("ftp文件上传失败")||currentStep.equals("ftp连接失败")){
                                    Log.i(TAG, "onUploadProgress:delete  "+holderPath);
                                    holderFile.delete();
                                }
                            }

                        });
                    }
                    else{

                        OkHttpClient client = new OkHttpClient();
                        //  创建JSON请求体
                        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                        RequestBody requestBody = RequestBody.create(JSON,txt);
                        Request request = new Request.Builder()
                                .url(System.getProperty("smoothcam.upload.url", uploadUrl))
                                .post(requestBody)
                                .build();
                        Response response = client.newCall(request).execute();
                        Log.i(TAG, "run: "+response.code());

                        if (response.code()!=200) {
                            holderFile.delete();
                        }
                    }

                }
                catch (IOException e){
                    Log.i(TAG, "run: "+e.toString());
                    e.printStackTrace();
                    holderFile.delete();
                }
            }
        }).start();
    }

    public static boolean holderFileExists(String fileName){
        File holderDir=new File(stabilizerDir + "/holder");
        if (holderDir.exists()){
            File[] files=holderDir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().startsWith((fileName))) {
                    return true;
                }
            }

        }
        return false;

    }

    public static void ensureHolderDir() {
        // 确保目录存在
        File dir = new File(stabilizerDir + "/holder");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
