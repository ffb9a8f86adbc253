/*
 * Plain answer data of the daily sign-in, with an optional nested share description.
 */
package com.belrito.market.bean;

/**
 * The daily sign-in answer: the reward of today, the streak in continuous, and restDays more days
 * of signing that earn nextReward. shareReward is what sharing adds.
 */
public class SignReward {

    public int reward;
    public int continuous;
    public int restDays;
    public int nextReward;
    public int shareReward;
    public Share share;

    /**
     * What a share of the sign-in posts, and the URL that claims its reward. The field names are
     * the server's.
     */
    public static class Share {

        /**
         * Capitalised to match the server's names; renaming them loses the match.
         */
        public String Content;
        public String Image;
        public String Url;
        public String CallBackUrl;
        /**
         * The share's own reward figure; nothing ties it to SignReward's shareReward.
         */
        public int shareReward;
    }
}
