/*
 * Pairs an operation kind with the label text, drawable resource id and payload of one wallet
 * action, so a screen can list mixed actions and branch on getOperationType. Every field has a
 * getter and a setter, so the wrapper stays mutable after construction.
 */
package com.jaltano.model;

import java.io.Serializable;

/**
 * Serializable only succeeds at runtime when the object held in data is itself serializable;
 * otherwise Java serialization throws NotSerializableException.
 */
public class WalletOperationItemWrapper<T> implements Serializable {

    public enum OperationType {
        whitelist, withdraw, deposit,cancel,market
    }


    // 操作的类型
    private OperationType operationType;

    // 操作的名字；画面上显示的文字
    private String operationName;

    // 图标;画面上显示的图标
    private int drawableID;

    //数据
    private T data;

    public WalletOperationItemWrapper(OperationType operationType, String operationName, int drawableID, T data) {
        this.operationType = operationType;
        this.operationName = operationName;
        this.drawableID = drawableID;
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public int getDrawableID() {
        return drawableID;
    }

    public String getOperationName() {
        return operationName;
    }

    public OperationType getOperationType() {
        return operationType;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setDrawableID(int drawableID) {
        this.drawableID = drawableID;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public void setOperationType(OperationType operationType) {
        this.operationType = operationType;
    }
}
