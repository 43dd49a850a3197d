// Stand-in for the k-line chart library (com.github.jalvitra.klinechart.entity.IKLine): what a
// chart reads from one candle: prices, volume, change, the indicator values (MA, EMA, BOLL, MACD,
// KDJ, RSI, WR, OBV) with the periods and scales they were computed with, and the trade summary.
package com.github.jalvitra.klinechart.entity;

import com.github.jalvitra.klinechart.TradeSummary;

public interface IKLine {
    int WrScale();
    float getOpenPrice();
    float getHighPrice();
    float getLowPrice();
    float getClosePrice();
    float getMA5Price();
    float getMA10Price();
    float getMA20Price();
    float getMA30Price();
    float getMA60Price();
    int getScale();
    float getMb();
    float getUp();
    float getDn();
    float getDea();
    float getDif();
    float getMacd();
    float getK();
    float getD();
    float getJ();
    float getEMA5Price();
    float getEMA10Price();
    float getEMA30Price();
    float getRsi();
    float getRsi2();
    float getRsi3();
    float getR();
    float getObv();
    float getMaObv();
    float getVolume();
    float getMA5Volume();
    float getMA10Volume();
    float getChangeAmount();
    float getChangeProportion();
    int getVolumeScale();
    TradeSummary getOrder();
    int getEmaI();
    int getEmaII();
    int getEmaIII();
    int getMaI();
    int getMaII();
    int getMaIII();
    int getMacdI();
    int getMacdII();
    int getMacdIII();
    int getKdjI();
    int getKdjII();
    int getKdjIII();
    int getRsiI();
    int getRsiII();
    int getRsiIII();
    int getKdjScale();
    int getMacdScale();
    int getRsiScale();
    int getObvScale();
}
