/*
 * Holds one candle of chart data, plus the indicator values drawn with it, and serves them through
 * the IKLine getters. The constructor stores the scale, converts open, high, low, close and volume
 * from BigDecimal through NumberConverter at that scale, and keeps the date string and Date as
 * given. Every other value lives in a public mutable field that outside code assigns after
 * construction. Each getter returns the field's current value, so readers see whatever was last
 * written.
 */
package com.github.jalvitra.klinechart;

import numbers.NumberConverter;

import com.github.jalvitra.klinechart.entity.IKLine;

import java.math.BigDecimal;
import java.util.Date;

public class KLineEntity implements IKLine {

    /**
     * Label kept exactly as passed and returned by getDate; it is separate from the Time field.
     */
    private String Date;
    /**
     * Open, High, Low and Close are floats produced from the constructor's BigDecimal arguments,
     * all at the one Scale.
     */
    public float Open;
    public float High;
    public float Low;
    public float Close;
    public float Volume;
    /**
     * From here down the constructor sets no field except Scale. ChangeAmount, ChangeProportion
     * and each indicator value read 0, and order reads null, until outside code assigns them.
     */
    public float ChangeAmount;
    public float ChangeProportion;

    //MA
    public float MA5Price;
    public float MA10Price;
    public float MA20Price;
    public float MA30Price;
    public float MA60Price;

    //BOLL
    public float up;
    public float mb;
    public float dn;

    //MACD
    public float macd;   //柱子
    public float dif;
    public float dea;

    //KDJ
    public float k;   //K
    public float d;   // D
    public float j;  // J

    //RSI
    public float rsi;
    public float rsi2;
    public float rsi3;

    //WR
    public float r;

    //EMA
    public float EMA5Price;
    public float EMA10Price;
    public float EMA30Price;

    /**
     * Volume averages, kept apart from the price averages above and returned by getMA5Volume and
     * getMA10Volume.
     */
    public float MA5Volume;
    public float MA10Volume;

    //交易信息
    public TradeSummary order;

    /**
     * These int fields, emaI through rsiIII, are only stored here and handed back by their
     * matching getters; nothing in this class reads them.
     */
    public int emaI;
    public int emaII;
    public int emaIII;

    public int maI;
    public int maII;
    public int maIII;

    public int macdI;
    public int macdII;
    public int macdIII;

    public int kdjI;
    public int kdjII;
    public int kdjIII;

    public int rsiI;
    public int rsiII;
    public int rsiIII;

    //OBV
    public float obv;
    public float maObv;
    /**
     * Scale is the only scale the constructor sets, and it is used for Volume as well as the
     * prices. VolumeScale, MacdScale, KdjScale, RsiScale, ObvScale and WrScale start at 0.
     */
    public int Scale;
    public int VolumeScale;
    public int MacdScale;

    public int KdjScale;
    public int RsiScale;
    public int ObvScale;
    public int WrScale;

    /**
     * The Date passed to the constructor, returned by getTime without any conversion.
     */
    private Date Time;

    /**
     * No argument is checked here. For example, with scale 2 every one of the five BigDecimal
     * values goes through NumberConverter.toFloat with 2, and Scale then reads 2.
     */
    public KLineEntity(int scale, BigDecimal open, BigDecimal high, BigDecimal low, BigDecimal close, BigDecimal vol, String date, Date time) {
        this.Scale = scale;
        this.Open = NumberConverter.toFloat(open, scale);
        this.High = NumberConverter.toFloat(high, scale);
        this.Low = NumberConverter.toFloat(low, scale);
        this.Close = NumberConverter.toFloat(close, scale);
        this.Volume = NumberConverter.toFloat(vol, scale);
        this.Date = date;
        this.Time = time;
    }

    @Override
    public int WrScale() {
        return WrScale;
    }

    @Override
    public float getOpenPrice() {
        return Open;
    }

    @Override
    public float getHighPrice() {
        return High;
    }

    @Override
    public float getLowPrice() {
        return Low;
    }

    @Override
    public float getClosePrice() {
        return Close;
    }

    @Override
    public float getMA5Price() {
        return MA5Price;
    }

    @Override
    public float getMA10Price() {
        return MA10Price;
    }

    @Override
    public float getMA20Price() {
        return MA20Price;
    }

    @Override
    public float getMA30Price() {
        return MA30Price;
    }

    @Override
    public float getMA60Price() {
        return MA60Price;
    }

    @Override
    public int getScale() {
        return Scale;
    }

    @Override
    public float getMb() {
        return mb;
    }

    @Override
    public float getUp() {
        return up;
    }

    @Override
    public float getDn() {
        return dn;
    }

    @Override
    public float getDea() {
        return dea;
    }

    @Override
    public float getDif() {
        return dif;
    }

    @Override
    public float getMacd() {
        return macd;
    }

    @Override
    public float getK() {
        return k;
    }

    @Override
    public float getD() {
        return d;
    }

    @Override
    public float getJ() {
        return j;
    }

    @Override
    public float getEMA5Price() {
        return EMA5Price;
    }

    @Override
    public float getEMA10Price() {
        return EMA10Price;
    }

    @Override
    public float getEMA30Price() {
        return EMA30Price;
    }

    @Override
    public float getRsi() {
        return rsi;
    }

    @Override
    public float getRsi2() {
        return rsi2;
    }

    @Override
    public float getRsi3() {
        return rsi3;
    }

    @Override
    public float getR() {
        return r;
    }

    @Override
    public float getObv() {
        return obv;
    }

    @Override
    public float getMaObv() {
        return maObv;
    }

    @Override
    public float getVolume() {
        return Volume;
    }

    /**
     * Not an interface override. It returns the date string exactly as stored, which is null if
     * null was passed in.
     */
    public String getDate() {
        return Date;
    }

    @Override
    public float getMA5Volume() {
        return MA5Volume;
    }

    @Override
    public float getMA10Volume() {
        return MA10Volume;
    }

    @Override
    public float getChangeAmount() {
        return ChangeAmount;
    }

    @Override
    public float getChangeProportion() {
        return ChangeProportion;
    }

    @Override
    public int getVolumeScale() {
        return VolumeScale;
    }

    public Date getTime() {
        return Time;
    }

    @Override
    public TradeSummary getOrder() {
        return order;
    }

    @Override
    public int getEmaI() {
        return emaI;
    }

    @Override
    public int getEmaII() {
        return emaII;
    }

    @Override
    public int getEmaIII() {
        return emaIII;
    }

    @Override
    public int getMaI() {
        return maI;
    }

    @Override
    public int getMaII() {
        return maII;
    }

    @Override
    public int getMaIII() {
        return maIII;
    }

    @Override
    public int getMacdI() {
        return macdI;
    }

    @Override
    public int getMacdII() {
        return macdII;
    }

    @Override
    public int getMacdIII() {
        return macdIII;
    }

    @Override
    public int getKdjI() {
        return kdjI;
    }

    @Override
    public int getKdjII() {
        return kdjII;
    }

    @Override
    public int getKdjIII() {
        return kdjIII;
    }

    @Override
    public int getRsiI() {
        return rsiI;
    }

    @Override
    public int getRsiII() {
        return rsiII;
    }

    @Override
    public int getRsiIII() {
        return rsiIII;
    }

    @Override
    public int getKdjScale() {
        return KdjScale;
    }

    @Override
    public int getMacdScale() {
        return MacdScale;
    }

    @Override
    public int getRsiScale() {
        return RsiScale;
    }

    @Override
    public int getObvScale() {
        return ObvScale;
    }
}
