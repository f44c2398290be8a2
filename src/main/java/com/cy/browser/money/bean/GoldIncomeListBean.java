/*
 * Holds an income list, made of a total count and a list of result rows, and lets it travel
 * between Android components as a Parcelable. Each ResultBean writes its six fields in a fixed
 * order, and its Parcel constructor reads them back in that same order, so adding or reordering a
 * field means changing both. The outer bean writes its list with writeList and rebuilds it into a
 * new ArrayList, using ResultBean's class loader to create the rows.
 */
package com.cy.browser.money.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 收益列表
 */
public class GoldIncomeListBean implements Parcelable {

    /**
     * Stored apart from result and never derived from the list's size.
     */
    private int totalCount;
    private List<ResultBean> result;

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean implements Parcelable {

        private String date;
        private int type;
        private double goldAmount;
        private double cashAmount;
        private String  remark;
        private int  status;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order here (date, type, goldAmount, cashAmount, remark, status) must match
            // the reads in the Parcel constructor.
            dest.writeString(this.date);
            dest.writeInt(this.type);
            dest.writeDouble(this.goldAmount);
            dest.writeDouble(this.cashAmount);
            dest.writeString(this.remark);
            dest.writeInt(this.status);
        }

        public ResultBean() {
        }

        protected ResultBean(Parcel in) {
            this.date = in.readString();
            this.type = in.readInt();
            this.goldAmount = in.readDouble();
            this.cashAmount = in.readDouble();
            this.remark = in.readString();
            this.status = in.readInt();
        }

        /**
         * Parcel uses CREATOR to rebuild rows while readList reads the outer bean.
         */
        public static final Creator<ResultBean> CREATOR = new Creator<ResultBean>() {
            @Override
            public ResultBean createFromParcel(Parcel source) {
                return new ResultBean(source);
            }

            @Override
            public ResultBean[] newArray(int size) {
                return new ResultBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.totalCount);
        // writeList stores each row with its class name, which is why readList needs ResultBean's
        // class loader.
        dest.writeList(this.result);
    }

    public GoldIncomeListBean() {
    }

    protected GoldIncomeListBean(Parcel in) {
        this.totalCount = in.readInt();
        // A null list written by writeList is read back as an empty list, because readList fills
        // this new list.
        this.result  = new ArrayList<>();
        in.readList(this.result, ResultBean.class.getClassLoader());
    }

    public static final Creator<GoldIncomeListBean> CREATOR = new Creator<GoldIncomeListBean>() {
        @Override
        public GoldIncomeListBean createFromParcel(Parcel source) {
            return new GoldIncomeListBean(source);
        }

        @Override
        public GoldIncomeListBean[] newArray(int size) {
            return new GoldIncomeListBean[size];
        }
    };
}
