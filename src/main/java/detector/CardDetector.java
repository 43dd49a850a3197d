/*
 * Runs an on-device TensorFlow Lite model over a card photo and checks the result. If the photo
 * passes, it can crop the card and then uploads the photo for recognition. The constructor maps
 * the model asset once and allocates the input buffer and four output arrays. detect resizes the
 * photo to 128x128, fills the input buffer, runs inference and passes the outputs to native
 * post-processing. That step yields a label, a score and four corner points, which must pass
 * score, label, corner-position and blur checks in that order. A passing call leaves the corners
 * in landmarks for cropToCard, whose cropped bitmap the request callbacks read later; all this
 * state is shared by every call.
 */
package detector;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.linkface.transformation.AffineJNI;

import org.tensorflow.lite.Interpreter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

import card.CardRequest;
import card.CardResult;
import image.ImageRequest;
import image.ImageResult;
import common.ImageUtils;
import common.Logger;

public class CardDetector {

    private Interpreter interpreter; //tensorflow 解释器
    private ByteBuffer inputBuffer = null;
    /**
     * Sized for exactly one 128x128 frame, matching the resize done in detect.
     */
    private int[] pixels = new int[128 * 128];
    private String modelName;
    private Bitmap cropped = null;
    /**
     * A detection whose score is below this is rejected, e.g. 0.97 fails and 0.985 passes.
     */
    private static float scoreThreshold = 0.98f;
    /**
     * A blur score above this counts as blurred, e.g. 7.0 is rejected and 6.0 passes.
     */
    private static double blurThreshold = 6.5f;
    /**
     * Eight normalized corner values copied from the processed output; cropToCard reads them after
     * a successful detect.
     */
    private float[] landmarks;

    /**
     * Keys are output tensor indices, so the interpreter writes each output into the array stored
     * under its index.
     */
    HashMap<Integer, Object> outputs = new HashMap<>();
    private float[] output0 = null;
    private float[] output1 = null;
    private float[] output2 = null;
    private float[] output3 = null;

    /**
     * Setting interpreter to null makes any later detect log an error and return false.
     */
    public void close() {
        if (interpreter != null) {
            interpreter.close();
        }
        interpreter = null;
    }

    /**
     * If appId or appSecret is empty, or the model fails to load, interpreter stays null and every
     * detect returns false.
     */
    public CardDetector(Context context) {
        if (TextUtils.isEmpty(SdkConfig.appId)) {
            Log.e("LFCardDetector", "未设置appId");
            return;
        }
        if (TextUtils.isEmpty(SdkConfig.appSecret)) {
            Log.e("LFCardDetector", "未设置appSecret");
            return;
        }
        modelName = "ocr.model";
        MappedByteBuffer buffer = loadModel(context);
        if (buffer != null) {
            interpreter = new Interpreter(buffer, new Interpreter.Options().setNumThreads(1));
            // 128*128 pixels times 3 colour channels times 4 bytes per float gives 196608 bytes;
            // native order matches what the interpreter reads.
            inputBuffer = ByteBuffer.allocateDirect(128 * 128 * 3 * 4);//一个float是四个byte
            inputBuffer.order(ByteOrder.nativeOrder());

            // These lengths must equal the element counts of the model's four output tensors, or
            // inference fails.
            output0 = new float[1320];
            output1 = new float[2640];
            output2 = new float[1320];
            output3 = new float[1320];

            outputs.put(0, output0);
            outputs.put(1, output1);
            outputs.put(2, output2);
            outputs.put(3, output3);
        } else {
            Log.e("LFCardDetector", "sdk初始化失败");
        }
    }

    /**
     * 检测
     *
     * @param bitmap  检测Bitmap
     * @param mode    证件模式 0:身份证正面 1:身份证反面 2:银行卡 3:智能
     * @return boolean 是否符合特定条件
     */
    private boolean detect(Bitmap bitmap, int mode) {
        // This is null when configuration was missing, the model did not load, or close was
        // called.
        if (interpreter == null) {
            Log.e("LFCardDetector", "sdk初始化错误.");
            return false;
        }
        // The fixed 128x128 loop in fillInputBuffer depends on this exact size.
        Bitmap temp = ImageUtils.resize(bitmap, 128, 128);
        fillInputBuffer(temp);
        //运行推理
        interpreter.runForMultipleInputsOutputs(new Object[]{inputBuffer}, outputs); //tensorflow模型调用
        float[] cardModelOutput = AffineJNI.precessDetections(1, 4, 330, 1, output0, output1, output2, output3);//native 模型结果处理

        // 处理模型结果输出
        if (cardModelOutput != null && cardModelOutput.length >= 15) {
            landmarks = new float[8]; //角点信息
            System.arraycopy(cardModelOutput, 7, landmarks, 0, landmarks.length);
            Logger.log("score:" + cardModelOutput[2]);
            Logger.log("label:" + cardModelOutput[1]);
            Logger.log("corner:" + cardModelOutput[7] + "," + cardModelOutput[8] + "," + cardModelOutput[9] + "," + cardModelOutput[10] + "," + cardModelOutput[11] + "," + cardModelOutput[12] + "," + cardModelOutput[13] + "," + cardModelOutput[14]);


            // 分数检测
            if (cardModelOutput[2] < scoreThreshold) {
                Logger.log("low score");
                return false;
            }

            // 分类检测
            switch (mode) {
                // Each mode accepts a label within 0.1 of one class value: mode 0 needs about 1,
                // mode 1 about 2, mode 2 about 3. Mode 3 accepts about 1 or 2, so a label of 2.0
                // passes mode 3 but fails mode 0.
                case 0: //0:身份证正面 1:身份证反面
                    if (!(cardModelOutput[1] > 0.9 && cardModelOutput[1] < 1.1)) {
                        Logger.log("id card front error type");
                        return false;
                    }
                    break;
                case 1:
                    if (!(cardModelOutput[1] > 1.9 && cardModelOutput[1] < 2.1)) {
                        Logger.log("id card back error type");
                        return false;
                    }
                    break;
                case 2:
                    if (!(cardModelOutput[1] > 2.9 && cardModelOutput[1] < 3.1)) {
                        Logger.log("bank card front error type");
                        return false;
                    }
                    break;
                case 3:
                    if ((cardModelOutput[1] > 0.9 && cardModelOutput[1] < 1.1) || (cardModelOutput[1] > 1.9 && cardModelOutput[1] < 2.1)) {
                        break;
                    }
                    Logger.log("smart error type");
                    return false;
                // Any mode outside 0..3 rejects the frame.
                default:
                    return false;
            }

            // 位置检测
            if (!isValidCorners(cardModelOutput)) {
                Logger.log("invalid location");
                return false;
            }
            // 模糊检测
            if (isBlurred(bitmap)) {
                Logger.log("is blur");
                return false;
            }
            return true;
        }
        Logger.log("output error");
        return false;
    }

    private void fillInputBuffer(Bitmap bitmap) {
        if (inputBuffer == null) {
            return;
        }
        // Rewinding starts each frame at position 0; without it the second call would overflow the
        // buffer.
        inputBuffer.rewind();

        // Reads width*height pixels into the 16384-slot array, so the bitmap must be 128x128.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        int pixel = 0;
        for (int i = 0; i < 128; ++i) {
            for (int j = 0; j < 128; ++j) {
                final int val = pixels[pixel++];

                // Writes red, green, then blue, each mapped as (v-128)/128, e.g. 255 becomes
                // 0.9921875 and 0 becomes -1.0.
                inputBuffer.putFloat((((val >> 16) & 0xFF) - 128) / (float) 128); //float
                inputBuffer.putFloat((((val >> 8) & 0xFF) - 128) / (float) 128);
                inputBuffer.putFloat(((val & 0xFF) - 128) / (float) 128);
            }
        }
    }

    private void cropToCard(boolean isCard, Bitmap originBitmap) {
        // When enhance is false, cropped is reset to null.
        cropped = null;
        // The rectangle is the bounding box of the corners, taken in the order top-left,
        // bottom-left, bottom-right, top-right that isValidCorners enforces.
        if (isCard && landmarks != null) {
            //2.截取图片 左上点（a,b） 宽高 (c,d)
            float rsa = landmarks[0] > landmarks[2] ? landmarks[2] : landmarks[0];
            float rsb = landmarks[1] > landmarks[7] ? landmarks[7] : landmarks[1];
            float rsc = landmarks[4] > landmarks[6] ? landmarks[4] : landmarks[6];
            float rsd = landmarks[3] > landmarks[5] ? landmarks[3] : landmarks[5];
            //转换为图像坐标
            int a = (int) (rsa * (float) originBitmap.getWidth());
            int b = (int) (rsb * (float) originBitmap.getHeight());
            int c = (int) ((rsc - rsa) * (float) originBitmap.getWidth());
            int d = (int) ((rsd - rsb) * (float) originBitmap.getHeight());

            Log.e("ocr", "图片宽高: 宽=" + originBitmap.getWidth() + "高=" + originBitmap.getHeight());
            Log.e("ocr", "a,b=(" + a + "," + b + ")");
            Log.e("ocr", "c,d=(" + c + "," + d + ")");
            cropped = Bitmap.createBitmap(originBitmap, a, b, c, d);

        }
    }

    /**
     * 模糊度检测
     *
     * @return 是否模糊
     */
    private boolean isBlurred(Bitmap card) {
        Bitmap bitTest = ImageUtils.scaleDown(card, 40);
        byte[] temp = ImageUtils.toBytes(bitTest);
        double blur = AffineJNI.blurDetection(temp, bitTest.getWidth(), bitTest.getHeight());
        Logger.log("blur score:" + blur);
        // The native score rises as the image gets blurrier, so a larger value means more blur.
        return blur > blurThreshold;
    }

    /**
     * 坐标检测
     *
     * @param resInfo 模型输出结果
     * @return 是否符合图片的四个角在合理的位置
     */
    private boolean isValidCorners(float[] resInfo) {
        // Every value must lie in (0.06, 0.99) and also in one band: below 0.2 or above 0.8.
        // Corner 1 must have small x and y, corner 2 small x and large y, corner 3 both large, and
        // corner 4 large x and small y. So the card must nearly fill the frame, e.g. a first x of
        // 0.05 fails.
        return (resInfo[7] > 0.06f && resInfo[7] < 0.99f && resInfo[7] < 0.2f &&
                resInfo[8] > 0.06f && resInfo[8] < 0.99f && resInfo[8] < 0.2f &&
                resInfo[9] > 0.06f && resInfo[9] < 0.99f && resInfo[9] < 0.2f &&
                resInfo[10] > 0.06f && resInfo[10] < 0.99f && resInfo[10] > 0.8f &&
                resInfo[11] > 0.06f && resInfo[11] < 0.99f && resInfo[11] > 0.8f &&
                resInfo[12] > 0.06f && resInfo[12] < 0.99f && resInfo[12] > 0.8f &&
                resInfo[13] > 0.06f && resInfo[13] < 0.99f && resInfo[13] > 0.8f &&
                resInfo[14] > 0.06f && resInfo[14] < 0.99f && resInfo[14] < 0.2f);
    }

    private MappedByteBuffer loadModel(Context context) {
        //获取AssetFileDescriptor对象
        AssetFileDescriptor afd = null;
        FileInputStream fais = null;
        try {
            // openFd only works for assets stored uncompressed in the package; otherwise it throws
            // and null is returned.
            afd = context.getAssets().openFd(modelName);
            fais = new FileInputStream(afd.getFileDescriptor());
            FileChannel fileChannel = fais.getChannel();
            long startOffset = afd.getStartOffset();
            long declaredLength = afd.getDeclaredLength();
            // The map stays valid after the channel and descriptor are closed in the finally
            // block.
            MappedByteBuffer mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength);
            //补丁逻辑
            byte[] cst_bytes = new byte[mappedByteBuffer.remaining()];
            mappedByteBuffer.get(cst_bytes, 0, cst_bytes.length);
            //补丁逻辑

            return mappedByteBuffer;

        } catch (IOException e) {
            // The null returned below makes the constructor log an initialization failure.
            Log.e("LFCardDetector", "未找到模型文件");
        } finally {
            if (fais != null) {
                try {
                    fais.close();
                } catch (IOException ignored) {
                }
            }
            if (afd != null) {
                try {
                    afd.close();
                } catch (IOException ignored) {
                }
            }
        }

        return null;
    }

    /**
     * 识别卡片
     * @param enhance true:截取卡片区域
     * @param bitmap 原图片Bitmap
     * @param callback 状态回调
     */
    public void recognizeCard(int type, boolean frontOrBack, boolean enhance, final Bitmap bitmap,  Map<String,Object> data, final RecognizeCallback callback) {
        //1.检测卡片
        if (!detect(bitmap, 2)) {
            if (callback != null) {
                callback.onRecognizeFail();
            }
            return;
        }

        //2.截取卡片区域
        cropToCard(enhance, bitmap);

        //3.开启请求
        Logger.log("isRequesting");
        // The full original bitmap is uploaded, not the crop; the head image argument is null on
        // success.
        new CardRequest().send(type, frontOrBack,ImageUtils.encode(bitmap), data, new CardRequest.CardRequestCallback() {
            @Override
            public void onFailure(String msg) {
                Logger.log("isResponse fail");
                if (callback != null) {
                    callback.onRecognizeFail();
                }
            }

            @Override
            public void onSuccess(CardResult data) {
                Logger.log("isResponse ok");
                if (callback != null) {
                    callback.onRecognizeSuccess(bitmap,cropped, null,data);
                }
            }
        });

    }


    /**
     * 识别卡片(指定证件模式)
     * @param enhance true:截取卡片区域
     * @param bitmap 原图片Bitmap
     * @param suggestSide 证件模式 0:身份证正面 1:身份证反面 2:银行卡 3:智能
     * @param callback 状态回调
     */
    public void recognizeCardWithType(int type, boolean frontOrBack, boolean enhance, final Bitmap bitmap,int suggestSide, Map<String,Object> data, final RecognizeCallback callback) {
        //1.检测卡片
        if (!detect(bitmap, suggestSide)) {
            if (callback != null) {
                callback.onRecognizeFail();
            }
            return;
        }

        //2.截取卡片区域
        cropToCard(enhance, bitmap);

        //3.开启请求
        Logger.log("isRequesting");
        new ImageRequest().send(type, frontOrBack,ImageUtils.encode(bitmap),suggestSide, data, new ImageRequest.ImageRequestCallback() {
            @Override
            public void onFailure(String msg) {
                Logger.log("isResponse fail");
                if (callback != null) {
                    callback.onRecognizeFail();
                }
            }

            @Override
            public void onSuccess(ImageResult data, String headImg) {
                Logger.log("isResponse ok");
                // decodeByteArray returns null if the decoded bytes are not an image, so head may
                // be null.
                byte[] decodedString = Base64.decode(headImg, Base64.DEFAULT);
                Bitmap head = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                if (callback != null) {
                    callback.onRecognizeSuccess(bitmap,cropped,head,data);
                }
            }
        });

    }

}
