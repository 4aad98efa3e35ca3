/*
 * Static helpers for a camera burst: they turn raw frames into JPEG files, pick and trim the kept
 * frames, crop and watermark saved images, and read, copy and delete files. initPaths must run
 * first, because it stores the Context and builds dravelinDir, sdkDataDir and the other paths that
 * the save, trim and copy methods join file names onto. A frame passes through
 * UvcInputAPI.UVCYuvtoRgb into a 480x640 ARGB_8888 bitmap. savePreviewFrame then writes it as
 * dravelinDir/<index>.jpg and records the path in picPaths. keepBestFrame, trimTopFrames and
 * findBestPicPath share the per-slot arrays and picCount, and each slot number is also the number
 * in that slot's file name.
 */
package com.garrador.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.dravelin.facedetectv1small.FaceDetect;
import com.dravelin.matching.UvcInputAPI;
import com.dravelin.util.AppPrefs;
import com.garrador.config.GarraDorConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ImageStore {

    /**
     * Set once when the class loads and again by initPaths; setExternalDir replaces it until the
     * next initPaths call.
     */
    private static String externalDir = Environment.getExternalStorageDirectory().getPath();
    /**
     * Null until initPaths or setDravelinDir runs; it ends in "/", so names joined with
     * File.separator produce "//", which java.io.File collapses to one separator.
     */
    private static String dravelinDir;
    private static String cachePath;
    private static String dataPath;

    private static byte[] templateBytes;
    private static byte[] lastBytes;
    /**
     * Paths of saved frames in save order, capped at the burst count by savePreviewFrame dropping
     * the oldest; getPicPaths hands out this same list object.
     */
    private static List<String> picPaths = new ArrayList<String>();
    /**
     * These four arrays are sized once, when the class loads, from GarraDorConfig.getBurstCount();
     * a later change to that count does not resize them. Slot i belongs to the file i.jpg.
     */
    private static float[] faceScores = new float[GarraDorConfig.getBurstCount()];
    private static int[] faceFrameIds = new int[GarraDorConfig.getBurstCount()];
    private static float[] pictureScores = new float[GarraDorConfig.getBurstCount()];
    private static float[] qualityScores = new float[GarraDorConfig.getBurstCount()];
    /**
     * Number of filled slots: keepBestFrame raises it up to the burst count, trimTopFrames lowers
     * it to at most 10, and setPicCount sets it directly.
     */
    private static int picCount;
    private static String sdkDataDir;
    private static String bestPicPath;
    private static String bestPicCachePath;
    private static String recordPath ;
    private static String bestPicSuoPath;
    private static String logPath ;

    private static final String TAG = ImageStore.class.getSimpleName();
    /**
     * Number for the next file written by saveYuvSnapshot or saveYuvWithCallback; it never wraps,
     * so it only returns to a lower value through setSaveIndex.
     */
    private static int saveIndex;
    private static Context appContext;
    private static Bitmap cachedBitmap;

    /**
     * Decodes at a reduced size: an iSampleSize of 2 gives half the width and height, so a 480x640
     * file comes back as 240x320. Returns null when the file cannot be opened, and BitmapFactory
     * also yields null for data it cannot decode.
     */
    public static Bitmap loadBitmapFile(String strPath, int iSampleSize) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(strPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        // 转化为缓冲流
        BufferedInputStream bis = new BufferedInputStream(fis);

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = iSampleSize;
        opts.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeStream(bis, null, opts);
        try {
            fis.close();
            bis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 裁剪人脸照片
     * @param strPath 输入原图路径，裁剪完成后删除
     * @param rect 人脸位置
     *
     * @return 返回裁剪后的人脸图片，失败返回null
     */
    public static Bitmap cropFace(String strPath, FaceDetect.FaceRect rect){
        // The face box is widened 1.5x and heightened 2x around its centre, then shifted back
        // inside a 480x640 frame. Example: for left 100, top 200, right 300, bottom 400, the box
        // is 200x200 and grows to 300x400, so the crop is x 50..350, y 100..500. With bottom 600
        // instead, enlargeBottom would be 700, so it is pinned to 640 and top becomes 240.
        Bitmap retBitmap = null;
        if (strPath != null && rect != null){
            int left = rect.left;
            int top = rect.top;
            int right = rect.right;
            int bottom = rect.bottom;
            Logger2.log(TAG,"1004 left = "+left + " top = " + top+ " right = " + right + " bottom = " + bottom );
            int width = right - left;
            int height = bottom - top;
            int enlargeWidth = (int)(width*1.5);
            int enlargeHeight = height*2;
            int enlargeTop = top - (enlargeHeight - height)/2;
            int enlargeBottom = bottom + (enlargeHeight - height)/2;
            int enlargeLeft = left- (enlargeWidth - width)/2;
            int enlargeRight = right + (enlargeWidth - width)/2;
            Logger2.log(TAG,"895 enlargeWidth = "+enlargeWidth + " enlargeHeight = " + enlargeHeight+" enlargeTop = " + enlargeTop+
            " enlargeBottom = " +enlargeBottom+" enlargeLeft = "+enlargeLeft+" enlargeRight = "+enlargeRight);

            //  判断边界,如果超出边界，就挪动;超出边界条件Top最小是0，bottom最大是640，left最小是0，right最大是 480
            if (enlargeTop < 0) {
                enlargeTop = 0;
                enlargeBottom = enlargeHeight;
            }
            // Each shift keeps the enlarged size. Only when the enlarged size exceeds the frame
            // itself is the near edge pinned at 0 as well, so the crop then spans the whole 640
            // height or 480 width.
            if (enlargeBottom > 640  ) {
                enlargeBottom = 640;
                enlargeTop = 640 - enlargeHeight;
                if (enlargeTop < 0) {  enlargeTop = 0;  }
            }
            if (enlargeLeft < 0) {
                enlargeLeft = 0;
                enlargeRight = enlargeWidth;
            }
            if (enlargeRight > 480 ) {
                enlargeRight = 480 ;
                enlargeLeft = 480  - enlargeWidth;
                if (enlargeLeft < 0) {
                    enlargeLeft = 0;
                }
            }

            int width2 = enlargeRight - enlargeLeft;
            int height2 = enlargeBottom - enlargeTop;

            Bitmap toDecodBitmap = null;

            toDecodBitmap = loadBitmapArgb(strPath);
            if (toDecodBitmap != null){
                Logger2.log(TAG,"926 width = "+toDecodBitmap.getWidth() +
                        " height = "+toDecodBitmap.getHeight()+
                        " |||||||  x+width = "+(enlargeLeft+width2) +
                        " y+height = "+(enlargeTop+height2)+
                        "  width = "+width2 +
                        "  enlargeLeft = "+enlargeLeft +
                        " height = "+height2+
                        " enlargeTop = "+enlargeTop );
                Logger2.log(TAG,"941 width = "+toDecodBitmap.getWidth() +
                        " height = "+toDecodBitmap.getHeight()+
                        " |||||||  x+width = "+(enlargeLeft+width2) +
                        " y+height = "+(enlargeTop+height2)+
                        "  width = "+width2 +
                        "  enlargeLeft = "+enlargeLeft +
                        " height = "+height2+
                        " enlargeTop = "+enlargeTop );
                // The clamp assumes the decoded file is 480 wide and 640 tall; Bitmap.createBitmap
                // throws IllegalArgumentException when the region reaches outside the bitmap it is
                // given.
                retBitmap = Bitmap.createBitmap(toDecodBitmap,enlargeLeft,enlargeTop,width2,height2);
                // The source file is removed only after a successful decode and crop. When
                // decoding fails, the file stays and null is returned.
                deleteRecursive(strPath, null);
                // createBitmap may return its source unchanged when the region covers the whole
                // bitmap, and recycling it then would also recycle the returned result.
                if (retBitmap != toDecodBitmap) {
                    toDecodBitmap.recycle();
                }
            }
        }
        return retBitmap;
    }


    /**
     * 字节数组解码为bitmap
     */
    public static Bitmap decodeBitmapBytes(byte[] b, int inSize) {
        // 字节数组转化为输入流
        InputStream is = new ByteArrayInputStream(b);
        // inSize works as in loadBitmapFile; bytes that cannot be decoded give null, and a null
        // array throws NullPointerException in the ByteArrayInputStream constructor.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = inSize;

        Bitmap bm = BitmapFactory.decodeStream(is, null, opts);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * 根据给出的路径创建文件夹
     */
    public static File createDirectory(String path) {
        // The result of mkdirs is ignored, so the returned File may still not exist when creation
        // failed.
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return f;
    }

    /**
     * 根据给出的目录和文件名生成文件
     *
     * @param directory 目录路径
     * @param fileName  文件名
     */
    public static File createFile(String directory, String fileName) {
        // createNewFile leaves an existing file and its content untouched, and a failure is only
        // printed; the File object is returned either way.
        File file = new File(directory + File.separator + fileName);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 把输入流写到文件中
     *
     * @param directory 需要存放文件的目录，如果不存在则自动创建
     * @param fileName  文件名
     * @param input     文件输入流
     * @return 写入后的文件
     */
    public static File writeStreamToFile(String directory, String fileName, InputStream input) {
        // FileOutputStream truncates the file, which is then filled in 4 KB chunks. Both streams
        // are closed in finally, so the caller must not reuse input, and the File is returned even
        // when copying failed.
        File file = null;
        OutputStream output = null;
        try {
            createDirectory(directory);
            file = createFile(directory, fileName);
            output = new FileOutputStream(file);

            byte[] buffer = new byte[1024 * 4];
            int count = 0;
            while ((count = input.read(buffer)) != -1) {
                output.write(buffer, 0, count);
            }
            output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                output.close();
                input.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return file;
    }

    /**
     * 找出最佳照片的路径
     */
    public static String findBestPicPath() {
        //最大的评分
        float m = pictureScores[0];
        // Returns the slot with the highest pictureScores among the first picCount slots; on ties
        // the earlier slot wins. Example: scores 3, 7, 7 give slot 1 and so dravelinDir/1.jpg.
        // With picCount 0 the result is slot 0. The file's existence is not checked.
        int n = 0;
        for (int i = 0; i < picCount; ++i) {
            if (m < pictureScores[i]) {
                m = pictureScores[i];
                n = i;
            }
        }
        return dravelinDir + File.separator + n + ".jpg";
    }


    public static void setPicCount(int picCount) {
        ImageStore.picCount = picCount;
    }

    public static void initPaths(Context context) {
        // The context is stored before any path is built. Every frame-saving method needs
        // dravelinDir, which is null until this runs.
        setContext(context);
        // Recomputed here in case setExternalDir changed it; bestPicPath and logPath sit under
        // external storage, while the cached images and record.avi sit under the app cache.
        externalDir = Environment.getExternalStorageDirectory().getPath();
        dravelinDir = context.getCacheDir().getPath() + "/dravelin/";
        sdkDataDir = context.getFilesDir().getAbsolutePath() + File.separator + "sdkdata";
        bestPicPath = externalDir + File.separator + "Best_pic.jpg";
        bestPicCachePath = dravelinDir + File.separator + "bestPic.jpg";

        recordPath = dravelinDir + File.separator + "record.avi";

        bestPicSuoPath = dravelinDir + File.separator + "bestPicsuo.jpg";

        // Ends with a separator so callers can append a file name directly.
        logPath = externalDir + File.separator + "facelivedetection" + File.separator +"Log" +File.separator;
    }


    /**
     * quality is a size cap in KB, not a JPEG quality. Compression starts at 100 and drops by 10
     * per pass until the size, rounded down to whole KB, is within the cap. Example: 120 KB at 100
     * with a cap of 80 is retried at 90, 80 and so on; an 80.9 KB result counts as 80 and passes.
     */
    public static void saveBitmapLimited(Bitmap bitmap, int quality, String filepath) {
        try {
            // The target file is opened, and so truncated, before any compression happens.
            FileOutputStream fos = new FileOutputStream(filepath);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int options = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

            // 压缩到不超过quality KB
            while((baos.toByteArray().length / 1024) > quality) {
                baos.reset();
                options -= 10;
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }

            baos.writeTo(fos);
            baos.flush();
            baos.close();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Quality is fixed at 80 and any existing file is deleted first. Null arguments make it return
     * before touching the disk, but a recycled bitmap leaves behind an empty file, because the
     * stream was already opened and is then closed in finally.
     */
    public static void saveBitmap(Bitmap bitmap, String mPath) {
        File file = null;
        if(bitmap == null || mPath == null){
            return;
        }
        FileOutputStream out = null;
        try {
            file = new File(mPath);

            if (file.exists()) {
                file.delete();
            }
            out = new FileOutputStream(file);
            if(bitmap.isRecycled()){
                return;
            }
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)) {
                out.flush();
                out.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if(out !=null){
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


    /**
     * Deletes only direct children; File.delete does not remove a subdirectory that still has
     * content.
     */
    public static void clearDirectory(File dir) {
        if (dir != null && dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            for (File f : files) {
                f.delete();
            }
        }
    }


    /**
     * Nothing happens when the source is missing, and the boolean from renameTo is ignored, so the
     * caller cannot tell whether the move succeeded.
     */
    public static void moveFile(String shortPath,String shortName,String bestPath,String bestName){
        File source = new File(shortPath + File.separator + shortName);
        File dest = new File(bestPath + File.separator + bestName);
        if (source.exists()) {
            source.renameTo(dest);
        }
    }


    /**
     * The result overwrites deliverIDFullpath. newDeliverIDFullpath is only the overlay image, and
     * pm is the text drawn in red at 32 px.
     */
    public static void drawWatermark(String deliverIDFullpath, String newDeliverIDFullpath, String pm, int[] positions){

        // 获得待画水印图片
        Bitmap image = null;
        if(StringUtil.isNotEmpty(deliverIDFullpath)){
            image = loadBitmapArgb(deliverIDFullpath);
        }
        // 获得水印图片
        Bitmap watermark = null;
        if(StringUtil.isNotEmpty(newDeliverIDFullpath)){
            watermark = loadBitmapArgb(newDeliverIDFullpath);
        }
        Logger2.log(TAG," +++++ 922 +++++ ");
        if(image != null){

            int width = image.getWidth();
            int height = image.getHeight();
            int pm_width = pm == null ? 0 : pm.length();
            int fontSize = 32;
            Bitmap transBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(transBitmap);
            canvas.drawBitmap(image, 0, 0, null);
            Paint paint = new Paint();
            if(watermark != null){
                paint.setAlpha(50);
                // The overlay sits at the bottom-right corner at alpha 50 out of 255, shifted 5 px
                // past each edge so that part of it is cut off.
                canvas.drawBitmap(watermark, width - watermark.getWidth()+5, height - watermark.getHeight()+5, paint);
            }
            if(pm != null){
                Logger2.log(TAG," +++++ 943 +++++ ");
                paint.setColor(0xffff0000);
                paint.setTextSize(fontSize);
                // Corner codes are checked in the order 0 top-left, 3 bottom-left, 1 top-right, 2
                // bottom-right, and only the first match is drawn. Right-side x guesses the text
                // width as length times 32: "AB12" on a 480 px image starts at 480-128-10 = 342.
                // When no code matches, all four corners are drawn.
                if(StringUtil.containsInt(positions, 0)){
                    canvas.drawText(pm, 10, 32, paint);
                }
                else if(StringUtil.containsInt(positions, 3)){
                    canvas.drawText(pm, 10, height-10, paint);
                }
                else if(StringUtil.containsInt(positions, 1)){
                    canvas.drawText(pm, width - pm_width * fontSize - 10, 32, paint);
                }
                else if(StringUtil.containsInt(positions, 2)){
                    canvas.drawText(pm, width - pm_width * fontSize - 10, height-10, paint);
                }
                else{
                    canvas.drawText(pm, 10, 32, paint);
                    canvas.drawText(pm, 10, height-10, paint);
                    canvas.drawText(pm, width - pm_width * fontSize - 10, 32, paint);
                    canvas.drawText(pm, width - pm_width * fontSize - 10, height-10, paint);
                }
            }
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
            image.recycle();

            Logger2.log(TAG," +++++ 965 +++++ ");

            saveBitmap(transBitmap, deliverIDFullpath);
        }
    }


    /**
     * 保存指定像素的YUV数据
     */
    public synchronized static void saveYuvSnapshot(byte[] data) {
        // Returns without touching saveIndex when the native library is not loaded. Frames go
        // through the same conversion as the other save methods, with a 20 KB cap.
        if(!UvcInputAPI.isSoLoaded){
            return;
        }
        byte[] rgb = newYuvBuffer();
        UvcInputAPI.UVCYuvtoRgb(480, 640, data, rgb);

        savePreviewFrame(rgb,480 ,640,saveIndex ,20);
        ++saveIndex;
    }

    /**
     * 保存最好的一帧
     * @param data YUV数据
     * @param score 作为帧号保存
     */
    public static void keepBestFrame(byte[] data, float score) {
        // Until picCount reaches the burst count, each frame takes the next slot. After that, it
        // overwrites the slot with the lowest faceScores value (the first such slot on a tie) only
        // if that value is below the fixed 180.
        if(!UvcInputAPI.isSoLoaded){
            return;
        }
        int index = 0;
        int lowestFrameID = 0;
        float lowestScore = 0;
        byte[] rgb = newYuvBuffer();
        UvcInputAPI.UVCYuvtoRgb(480, 640, data, rgb);
        if (picCount >= GarraDorConfig.getBurstCount()) {
            // 计数大于设置的验证帧数，则保留分数最高的若干帧
            // 逐个比较分数，找到最低分数的下标以及最低的frame id
            lowestScore = faceScores[0];
            lowestFrameID = 0;
            for (int i = 1; i < GarraDorConfig.getBurstCount(); ++i) {
                if (lowestScore > faceScores[i]) {
                    lowestScore = faceScores[i];
                    index = i;
                    lowestFrameID = faceFrameIds[i];
                }
            }
            // 固定分数180大于最低分则替换
            if (180 > lowestScore) {
                savePreviewFrame(rgb,480 ,640,index ,80);
                faceScores[index] = 180;
                // The replaced slot keeps the frame id it already had; only its image file and
                // score are rewritten.
                faceFrameIds[index] = lowestFrameID;
            }
        } else {
            // 计数小于设置的验证帧数，则全部保留
            savePreviewFrame(rgb,480 ,640,picCount ,80);
            faceScores[picCount] = 180;
            // The float is truncated to form the frame id, so 12.9 becomes 12.
            faceFrameIds[picCount] = (int)score;
            ++picCount;
        }
    }


    /**
     * 把RGB数据保存为图片，并记录图片路径
     * @param rgb RGB数据
     * @param width 宽度
     * @param height 高度
     * @param index 图片编号
     * @param Quatity 图片大小上限(KB)
     */
    public static void savePreviewFrame(byte[] rgb, int width, int height, int index, int Quatity){
        // rgb must hold at least width*height*4 bytes; copyPixelsFromBuffer throws if the buffer
        // is too small.
        ByteBuffer bytebuffer = ByteBuffer.wrap(rgb);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(bytebuffer);
        String imagePath = null;
        createDirectory(dravelinDir);
        imagePath = dravelinDir + File.separator + index  + ".jpg";
        saveBitmapLimited(bitmap, Quatity, imagePath);
        // The list is capped at the burst count by removing the oldest entry. Rewriting an
        // existing index adds its path again, so the same path can appear twice.
        if (picPaths.size() >= GarraDorConfig.getBurstCount()) {
            picPaths.remove(0);
        }
        picPaths.add(imagePath);
        Logger2.log(TAG," +++++ 344 +++++ picPath.size =  " + picPaths.size() + "picPath.last = " + imagePath  );
    }

    /**
     * Notified after each frame saveYuvWithCallback writes.
     */
    public interface FrameListener {
        public abstract void onFrame();
    }

    private static FrameListener frameCallback;

    /**
     * 保存YUV数据帧，并记录监听
     */
    public synchronized static void saveYuvWithCallback(byte[] data, ImageStore.FrameListener callback) {
        // The callback is stored before the library check, so it stays held in the static field
        // even when nothing is saved.
        ImageStore.frameCallback = callback;
        if(!UvcInputAPI.isSoLoaded){
            return;
        }
        byte[] rgb = newYuvBuffer();
        UvcInputAPI.UVCYuvtoRgb(480, 640, data, rgb);
        savePreviewFrame(rgb,480 ,640,saveIndex ,100);
        ++saveIndex;
        if (frameCallback != null) {
            frameCallback.onFrame();
        }
    }


    /**
     * 生成YUV转RGB需要的缓存空间
     */
    public static byte[] newYuvBuffer() {
        // 480*640 pixels at 4 bytes each for ARGB_8888, which is 1,228,800 bytes; a fresh array is
        // made on every call.
        int yuvSize = 480*640*4;
        return new byte[yuvSize];
    }


    /**
     * Null arguments are ignored, any existing file is overwritten, and every failure is only
     * printed, so the caller gets no signal.
     */
    public static void writeBytesToFile(byte[] content, String imagePath) {
        InputStream is = null;
        OutputStream os = null;
        try {
            if(content == null || imagePath == null){
                return;
            }
            Log.i("ddddd","imagePath="+imagePath);
            byte[] buffer = new byte[8019];
            int length = 0;
            is = new ByteArrayInputStream(content);
            os = new FileOutputStream(imagePath);
            // ByteArrayInputStream returns -1 at the end, which stops the > 0 test.
            while ((length = is.read(buffer)) > 0) {
                os.write(buffer, 0, length);
            }
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e2) {
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e2) {
            }
        }

    }

    /**
     * True only for a directory that exists or that mkdirs just created. An existing plain file
     * gives false, and so does a missing path when createDirectory is false.
     */
    public static boolean isDirectoryOrCreate(String path, boolean createDirectory) {
        boolean result = false;
        try {
            File file = new File(path);
            if (file.exists()) {
                result = file.isDirectory();
            } else {
                if (createDirectory) {
                    result = file.mkdirs();
                }
            }

        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 位图图像转换为字节字节数据（JPEG格式）
     */
    public static byte[] bitmapToJpegBytes(Bitmap bitmap) {

        // Full size at JPEG quality 100, with no size cap, unlike saveBitmapLimited.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

        return baos.toByteArray();
    }


    /**
     * 输入流为字节数组
     */
    public static byte[] readStreamBytes(InputStream inputStream) {
        // Reads until end of stream; on IOException the bytes read so far are returned. The stream
        // is left open for the caller to close.
        byte[] byteResult = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        byte[] b = new byte[100];
        int len;
        try {
            while ((len = inputStream.read(b, 0, 100)) > 0) {
                baos.write(b, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        byteResult = baos.toByteArray();
        return byteResult;
    }

    /**
     * 字节数组转化为输入流
     */
    public static InputStream bytesToStream(byte[] bytes) {
        return new ByteArrayInputStream(bytes);
    }


    public static String memoryUsageReport(Context context) {
        long b, dif;
        String text = "";
        Runtime info = Runtime.getRuntime();
        // Heap in use by this process. The value saved under "memory_test" by the previous call is
        // the baseline, and on the first call it is 0. Example: 20480 KB then 22528 KB reports an
        // increase of 2048 KB; dividing by 1024 truncates.
        long m = info.totalMemory() - info.freeMemory();
        b = (Long) AppPrefs.SharedPrefs.get(context, "memory_test", Long.valueOf(0));
        dif = m - b;
        text += "已经使用的内存 ：\nUsedMemory:" + m / 1024 + "kbytes；\n" + "---------------------------------\n"
                + "  增加的内存 ：" + dif / 1024 + "kbytes；\n";
        AppPrefs.SharedPrefs.put(context, "memory_test", (Long) m);

        return text;
    }

    /**
     * 保留帧号最小的10张图片，超出时替换帧号最大的一张
     */
    public static void trimTopFrames() {
        // Keeps the 10 slots with the smallest frame ids. Slots 0-9 are taken as they are. Each
        // later slot whose id is below the current largest kept id takes that slot's place on
        // disk: its file is renamed over the file of the displaced slot.
        int saveMain = 10;
        int n = 0;
        int frameMax = 0;
        int index = 0;
        int[] keptIds = new int[saveMain];
        int m = 0;
        String bestPicPath = "";
        for (int i = 0; i < picCount; ++i) {
            if (i >=saveMain) {
                n = keptIds[0];
                index = 0;
                for (int j = 0; j < saveMain; ++j) {
                    if (n < keptIds[j]) {
                        n = keptIds[j];
                        index =j;
                    }
                }
                // Example: kept ids 5..14 in slots 0-9 and slot 10 with id 3. The largest id is 14
                // in slot 9, so 9.jpg is deleted and 10.jpg is renamed to 9.jpg.
                if (faceFrameIds[i] < n) {
                    keptIds[index] =faceFrameIds[i];
                    frameMax = index;
                    bestPicPath = frameMax+".jpg";
                    ImageStore.deleteRecursive(dravelinDir, bestPicPath);
                    ImageStore.moveFile(dravelinDir,i + ".jpg",
                            dravelinDir, bestPicPath);
                }
            } else {
                keptIds[i] = faceFrameIds[i];
                ++m;
            }
        }
        // m counts only the first 10 slots, so picCount ends at the smaller of its old value and
        // 10. keptIds is local, and faceFrameIds keeps its old values.
        picCount = m;
    }

    public static void setSaveIndex(int saveIndex) {
        ImageStore.saveIndex = saveIndex;
    }

    /**
     * 根据带后缀文件名称地址删除文件
     *
     * @param filePath 文件或目录路径
     * @param fileName 文件名，可为空
     */
    public static void deleteRecursive(String filePath, String fileName) {
        // Nothing happens when StringUtil.isNotEmpty rejects filePath. Otherwise an empty fileName
        // makes filePath itself the target: a file is deleted, and a directory loses its direct
        // children and then itself, which fails if a child directory still has content.
        if (StringUtil.isNotEmpty(filePath)) {
            File file = null;
            Log.i("ddddd", "delete+Filepath=" + filePath + "fileName=" + fileName);
            if (StringUtil.isNotEmpty(fileName)) {
                file = new File(filePath + File.separator + fileName);
                Log.i("ddddd", "delete+Filepathfile=" + filePath + "fileName=" + fileName);
            } else {
                file = new File(filePath);
            }
            if (file.exists()) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    File[] childFiles = file.listFiles();
                    int size = childFiles.length;
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            Log.i("ddddd", "deleteFile+childFiles[i]=" + childFiles[i]);
                            childFiles[i].delete();
                        }
                    }
                    file.delete();
                }
            }
        }
    }


    /**
     * 保存指定像素的YUV数据
     */
    public synchronized static void saveYuvToFile(byte[] data, String picfile) {
        // Same conversion as saveYuvSnapshot, but written to the given path with a 100 KB cap;
        // neither picPaths nor saveIndex changes.
        if(!UvcInputAPI.isSoLoaded){
            Log.d(TAG, "savePicFromYuvData(), UvcInputAPI.isSoLoaded = " + UvcInputAPI.isSoLoaded);
            return;
        }
        byte[] rgb = newYuvBuffer();
        UvcInputAPI.UVCYuvtoRgb(480, 640, data, rgb);

        ByteBuffer bytebuffer = ByteBuffer.wrap(rgb);
        Bitmap bitmap = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(bytebuffer);

        saveBitmapLimited(bitmap, 100, picfile);
    }


    /**
     *  判断文件是否存在
     */
    public static boolean fileExists(String path){
        if(path == null) return false;
        File file = new File(path);
        return file.exists();
    }


    /**
     * 拷贝资源里面的文件到手机里面
     */
    public static void copyAssets() {
        // Needs setContext and initPaths first, for getContext() and sdkDataDir.
        String[] files = null;
        try {//  sdkdataV72m文件夹下面文件名称表格
            files = getContext().getAssets().list("sdkdataV72m");
        } catch (IOException e) {}
        //如果没有文件或者创建文件夹不成功就返回
        if (files.length != 0 && isDirectoryOrCreate(sdkDataDir,true)) {
            for (String fileName : files) {
                //sdkdataV72m文件夹表格下的某个文件名称
                String oldPath=sdkDataDir+ File.separator+fileName;//应用内文件夹下文件名称
                // Only missing files are copied, so an asset whose name already exists in
                // sdkDataDir is never refreshed.
                if (!new File(oldPath).exists()) {
                    String newPath="sdkdataV72m"+File.separator+fileName;//原始文件名称
                    // 资源文件不在文件系统中，需通过AssetManager读取
                    try {
                        writeStreamToFile(sdkDataDir, fileName, getContext().getAssets().open(newPath));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    /**
     * 根据路径源文件复制到目标文件
     */
    public static void copyFile(String resPath, String targetPath) {
        // The target is deleted, then the source is copied through one buffer sized by available()
        // and filled by one read. Every error is only printed.
        try {
            File res = new File(resPath);
            FileInputStream fosfrom = new FileInputStream(res);

            File tar = new File(targetPath);
            tar.delete();
            FileOutputStream fosto = new FileOutputStream(tar);

            byte bt[] = new byte[fosfrom.available()];
            fosfrom.read(bt);
            fosto.write(bt);
            fosto.close();
            fosfrom.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 文件转化为字节数组
     */
    public static byte[] readFileBytes(String imagePath) {
        // Returns null when the file is missing or cannot be read; otherwise it returns the whole
        // content, read in 1 KB chunks.
        Log.e("result","imageToByte  begin");
        InputStream in = null;
        byte[] data = null;
        try {
            in = new FileInputStream(new File(imagePath));
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buff = new byte[1024];
            int i = 0;
            while ((i = in.read(buff)) != -1) {
                baos.write(buff, 0, i);
            }
            data = baos.toByteArray();
            baos.close();
            in.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        Log.e("result","imageToByte  end ");
        return data;
    }


    public static byte[] emptyBytes(byte[] failBytes) {
        return null;
    }

    /**
     * Decodes at full size and asks for ARGB_8888. It returns null on a missing file and
     * BitmapFactory's null on undecodable data; the four-byte pixel layout is what cropFace and
     * drawWatermark then work on.
     */
    public static Bitmap loadBitmapArgb(String strPath) {
        Bitmap bimap = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(strPath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return bimap;
        }
        // 转化为缓冲流
        BufferedInputStream bis = new BufferedInputStream(fis);

        BitmapFactory.Options opts = new BitmapFactory.Options();

        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        bimap = BitmapFactory.decodeStream(bis, null, opts);
        try {
            bis.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bimap;
    }


    /**
     * Returns null when the source is missing. Base64.DEFAULT breaks lines every 76 characters and
     * ends with a newline, and that text is both written to destBase64 and returned, even if the
     * write fails.
     */
    public static String encodeFileToBase64(String sourceFile, String destBase64) {
        String encodedFile = null;
        try{
            File file = new File(sourceFile);
            if (file.exists()){
                FileInputStream fileInputStreamReader = new FileInputStream(file);
                byte[] bFile = new byte[(int) file.length()];
                fileInputStreamReader.read(bFile);
                fileInputStreamReader.close();
                encodedFile = Base64.encodeToString(bFile, Base64.DEFAULT);
                //写入文件
                File base64Out = new File(destBase64);
                base64Out.createNewFile();
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(base64Out);
                    fileOutputStream.write(encodedFile.getBytes());
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }


            }
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException io){
            io.printStackTrace();
        }

        return encodedFile;
    }


    public static int getResourceId(String marker, String name) {
        // marker is the resource type and name the entry; getIdentifier returns 0 when nothing
        // matches.
        return getContext().getResources().getIdentifier(name, marker, getContext().getPackageName());
    }

    public static String getExternalDir() {
        return externalDir;
    }


    public static void setExternalDir(String externalDir) {
        ImageStore.externalDir = externalDir;
    }


    public static String getDravelinDir() {
        return dravelinDir;
    }


    public static void setDravelinDir(String dravelinDir) {
        ImageStore.dravelinDir = dravelinDir;
    }


    public static String getCachePath() {
        return cachePath;
    }


    public static String getDataPath() {
        return dataPath;
    }


    public static byte[] getTemplateBytes() {
        return templateBytes;
    }


    public static byte[] getLastBytes() {
        return lastBytes;
    }


    public static List<String> getPicPaths() {
        return picPaths;
    }

    public static int getPicCount() {
        return picCount;
    }


    public static String getSdkDataDir() {
        return sdkDataDir;
    }

    public static String getBestPicPath() {
        return bestPicPath;
    }

    public static String getBestPicCachePath() {
        return bestPicCachePath;
    }

    public static String getRecordPath() {
        return recordPath;
    }

    public static String getBestPicSuoPath() {
        return bestPicSuoPath;
    }

    public static String getLogPath() {
        return logPath;
    }

    public static int getSaveIndex() {
        return saveIndex;
    }

    /**
     * Null until setContext or initPaths has run.
     */
    public static Context getContext() {
        return appContext;
    }

}
