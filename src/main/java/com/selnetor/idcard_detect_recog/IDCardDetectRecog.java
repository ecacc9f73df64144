package com.selnetor.idcard_detect_recog;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

public class IDCardDetectRecog implements  Parcelable{
    public IDCardDetectRecog(){
        // nothing to do
    }

    /**
     * Initialization function
     * @param modelPath the path storing model files
     */
    public void init(String modelPath, int Method) {
        initial(modelPath, Method);
    }
    /**
     * Initialization function
     * @param modelPath the path storing model files
     */
    public void init(String modelPath) {
        // When no method is given, 1 is used.
        int Method = 1;
        initial(modelPath, Method);
    }
    /**
     * ID card detection function for an image passed as a raw byte buffer
     * @return the result of the native detection
     */
    public int detect_card(byte[] imageAddr, int width, int height) {
        int was_server = 0;
        int was_client = detectIDCard(imageAddr, width, height, was_server);
        return was_client;
    }

    /**
     * ID card detection function for a Bitmap, whose pixels are copied into a byte buffer
     * @return the result of the native detection
     */
    public int detect_card(Bitmap im) {
             // The buffer is sized to the bitmap's byte count so copyPixelsToBuffer fills it
             // exactly. allocate gives a heap buffer, so array() returns that same backing array.
             ByteBuffer buf = ByteBuffer.allocate(im.getByteCount());
        im.copyPixelsToBuffer(buf);
        byte[] byteArray = buf.array();
        // This flag is the only difference from the byte-array overload, which passes 0.
        int was_server = 1;
        int was_client = detectIDCard(byteArray, im.getWidth(), im.getHeight(), was_server);
        return was_client;
    }



    /**
     * ID card recognition function
     * @return the recognition result
     */
    public String recog_card() {
        return recogIDCard();
    }

    public void testMultiThreads(int x){
    	testFunc(x);
    }

    public void testPassImage(byte[] imageAddr,int width,int height)
    {
    	testFunc2(imageAddr,width,height);
    }

    @Override
    public int describeContents() {
        // Nothing written holds a file descriptor, so no flags are set.
        return 0;
    }

    /**
     * The class has no fields, so nothing is written here and the parcel constructor reads
     * nothing. An instance created from a parcel is simply a new object.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }



    protected IDCardDetectRecog(Parcel in) {
    }

    public static final Creator<IDCardDetectRecog> CREATOR = new Creator<IDCardDetectRecog>() {
        @Override
        public IDCardDetectRecog createFromParcel(Parcel source) {
            return new IDCardDetectRecog(source);
        }

        @Override
        public IDCardDetectRecog[] newArray(int size) {
            return new IDCardDetectRecog[size];
        }
    };

    /**
     * function for testing 
     */
    private native void testFunc(int x);

    private native void testFunc2(byte[] imageAddr,int width,int height);
    /**
     * Native library interface to load models and parameters
     */
    private native void initial(String modelPath, int Method);
    /**
     * Native library interface for id-card detection
     */
    private native int detectIDCard(byte[] imageAddr, int width, int height, int was_server);

    /**
     * Native library interface for id-card recognition
     */
    private native String recogIDCard();
}
