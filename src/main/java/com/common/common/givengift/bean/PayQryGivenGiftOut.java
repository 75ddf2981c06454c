/*
 * Response bean for a given-gift payment query that extends kfY_2 and carries a GivenGiftData
 * payload.
 */
package com.common.common.givengift.bean;

import Ji.kfY_2;

import androidx.annotation.Keep;

@Keep
public class PayQryGivenGiftOut extends kfY_2 {
    private GivenGiftData data;

    public GivenGiftData getData() {
        return data;
    }

    public void setData(GivenGiftData data) {
        this.data = data;
    }
}
