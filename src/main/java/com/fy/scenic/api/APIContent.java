/*
 * Central table of server addresses as static getters. getHeadLocal, getBanner and
 * getUserAgreement return absolute addresses. The rest return relative paths with no host, mostly
 * grouped under item, order, store and crowdfunding prefixes. A relative path needs a base such as
 * getHeadLocal's before it can be requested. Values are fixed strings, so changing an endpoint
 * means editing its getter.
 */
package com.fy.scenic.api;

public class APIContent {
    /**
     * The base ends with a slash and the relative paths below start without one, so simple
     * concatenation such as getHeadLocal() + getProInfo() yields base + "item/selectGoodsById"
     * with exactly one separator.
     */
    public static String getHeadLocal() {
        return "https://www.scenic-main.example/";
    }

    /**
     * Absolute address on a different host from getHeadLocal; use it as is, without the base
     * prefix.
     */
    public static String getBanner() {
        return "https://api.scenic-media.example/ScenicSpotPhoto";
    }

    /**
     * Absolute page address under the main host, meant to be opened directly, not joined to the
     * base.
     */
    public static String getUserAgreement() {
        return "https://www.scenic-main.example/html/scenicPolicy.html";
    }

    public static String getUpdateApp() {
        return "";
    }

    /**
     * Sits at the base's root with no group prefix, unlike the item/ and store/ paths.
     */
    public static String getBindCode() {
        return "sendAddBankCardMsgCode";
    }

    /**
     * The item/ paths cover goods pictures, details, categories by ID and editing.
     */
    public static String getAddPictures() {
        return "item/uploadItemOtherPictures";
    }

    public static String getDelPictures() {
        return "item/deleteItemOtherPictures";
    }

    public static String getProPosterShow() {
        return "item/uploadPictureToOSS";
    }

    public static String getProHtml() {
        return "item/getGoodsDetail";
    }

    public static String getUpProHtml() {
        return "item/addGoodsDetail";
    }

    public static String getUpdateProHtml() {
        return "item/updateItemDetail";
    }

    public static String getStoreMaterialShow() {
        return "item/getMyImageByGroupId";
    }

    public static String getStoreMaterialGroup() {
        return "item/getGroupList";
    }

    /**
     * The only order/ path, used for marking goods as delivered.
     */
    public static String getGoodsToSend() {
        return "order/deliverGoods";
    }

    /**
     * The store/ paths cover payment-account binding, withdrawals, store info and store media
     * removal.
     */
    public static String getStoreSignContract() {
        return "store/signContractOnAllInPay";
    }

    public static String getStoreBindPayInfo() {
        return "store/getApplyStoreInfoOnAllInPay";
    }

    public static String getStoreBindPay() {
        return "store/applyStoreInfoOnAllInPay";
    }

    public static String getStoreBindPhone() {
        return "store/bindPhoneOnAllInPay";
    }

    public static String getStoreBindPhoneCode() {
        return "store/sendBindAllInPayStoreMsgCode";
    }

    public static String getUpdateStoreInfo() {
        return "store/updateStoreInfo";
    }

    public static String getCultureCashApply() {
        return "store/withdrawApplyOnAllInPay";
    }

    public static String getCultureStoreCashDetail() {
        return "store/getStoreDepoistListOnAllInPay";
    }

    public static String getLegalPersonBank() {
        return "store/getLegalPersonalBankCardList";
    }

    public static String getProInfo() {
        return "item/selectGoodsById";
    }

    public static String getProEdit() {
        return "item/updateItem";
    }

    /**
     * Also at the root with no item/ prefix, though it relates to goods categories.
     */
    public static String getProCate() {
        return "getItemCatByParentID";
    }

    public static String getProRelease() {
        return "item/addGoods";
    }

    /**
     * The crowdfunding/ paths upload image sets for package and detail display.
     */
    public static String getCrowdPayBackShow() {
        return "crowdfunding/uploadSetmealImgs";
    }

    public static String getCrowdProPics() {
        return "crowdfunding/uploadDetailImgs";
    }

    public static String getCommitCultureCash() {
        return "store/withdrawConfirmOnAllInPay";
    }

    public static String getUpLoadExpress() {
        return "store/updatePostTypeNew";
    }

    public static String getStoreVToDel() {
        return "store/delStoreBackUpVideo";
    }

    public static String getStoreAlbumToDel() {
        return "store/delStoreBackUpPicture";
    }

    /**
     * Looks up the card BIN before binding a legal person's bank card via getToBindLegalBank.
     */
    public static String getToCheckLegalPeopleBank() {
        return "store/getBankCardBin";
    }

    public static String getToBindLegalBank() {
        return "store/bindLegalPersonalBankCard";
    }

    public static String getUnbindLegalBank() {
        return "store/unbindLegalPersonalBankCard";
    }

    public static String getLegalToCash() {
        return "store/withdrawApplyForLegalPersonalOnAllInPay";
    }
}
