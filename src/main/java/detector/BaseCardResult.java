/*
 * Abstract Parcelable base for card results, holding a data string and a large int buffer.
 */
package detector;

import android.os.Parcelable;

/**
 * base 返回结果
 */

public abstract class BaseCardResult implements Parcelable {
    private String data;
    protected int[] buffer= new int[1024*1000]; //作为数据存放缓冲池

    public void setData(String data){
        this.data = data;
    }

}
