/*
 * The Earn tab's paged answer, with the offers and the invite rule in one payload.
 */
package com.belrito.market.bean;

import java.io.Serializable;

/**
 * The Earn tab's page: the offers, and the invite rule that decides the invite and redeem cards.
 */
public class MissionSummaryDetailResult extends AbsPager {

    private static final long serialVersionUID = 1L;

    /**
     * The paged list; changeToPager("offerwalls") turns it into a Pager and drops rule.
     */
    public MissionSummary[] offerwalls;
    public Rule rule;

    /**
     * The invite rule. An id of 0 or less means there is none; isReward means the user was
     * invited and gets inviterReward.
     */
    public static class Rule implements Serializable {

        private static final long serialVersionUID = 1L;

        public int id;
        public boolean isReward;
        public int inviterReward;
        /**
         * Server count, kept as given; nothing here reads it.
         */
        public int dailyInviteCount;
    }
}
