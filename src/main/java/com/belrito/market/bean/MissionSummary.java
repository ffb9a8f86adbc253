/*
 * An App subclass, so equality still goes by the app id, not by offerId. tasks holds the offer's
 * task beans, and claim posts a copy of it.
 */
package com.belrito.market.bean;

import java.util.List;

/**
 * One offer: the app it promotes, with the tasks that earn its coins.
 */
public class MissionSummary extends App {

    private static final long serialVersionUID = 1L;

    public int offerId;
    public List<MissionAbstract> tasks;
}
