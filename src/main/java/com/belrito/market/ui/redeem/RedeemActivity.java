/*
 * Shows the coin balance and a list of gift cards bought with coins. The balance starts from the
 * cached user info and is then updated by every StatusEvent on RxBus while the activity is
 * registered, between onCreate and onDestroy. The card list comes from one server call handled by
 * ExchangeActivity.showGifts. Each row's button enables or disables itself from the gift's own
 * fields. A tap goes to GiftActions.takeGiftCard, whose callback marks the gift taken and redraws.
 */
package com.belrito.market.ui.redeem;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belrito.commonlib.base.BaseActivity;
import com.belrito.commonlib.base.BaseListAdapter;
import com.belrito.market.R;
import com.belrito.market.bean.Gift;
import com.belrito.market.bean.RequestResult;
import com.belrito.market.business.UserManager;
import com.belrito.market.event.StatusEvent;
import com.belrito.market.net.NetUtils;
import com.belrito.market.net.RequestTransformer;
import com.belrito.market.ui.exchange.ExchangeActivity;
import com.belrito.market.ui.gift.GiftActions;
import com.belrito.market.util.NumberUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

/**
 * The user's coin balance and the gift cards bought with coins, each taken through
 * GiftActions.takeGiftCard. The balance follows every StatusEvent.
 */
public class RedeemActivity extends BaseActivity {

    /**
     * Set in onCreate before the bus registration, so onCoinChanged never finds it null.
     */
    private TextView mBalanceView;

    private TextView mEmptyView;

    /**
     * Created before loadCards starts, because showGifts is handed this adapter to fill.
     */
    private CardAdapter mAdapter;

    /** A taken card is marked taken and its row drawn again. */
    private final GiftActions.GiftCallback mCardCallback = new GiftActions.GiftCallback() {

        @Override
        public void onGiftTaken(Gift gift) {
            // The flag is set on the Gift object the adapter already holds, so the next bind reads
            // it. notifyDataSetChanged rebinds every visible row, not only this one.
            gift.isGet = true;
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.redeem_activity);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        setTitle(R.string.redeem_title);
        mBalanceView = (TextView) findViewById(R.id.tv_coin_balance);
        mEmptyView = (TextView) findViewById(R.id.tv_empty);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CardAdapter();
        recyclerView.setAdapter(mAdapter);
        // The first balance comes from the cached user info, so a number shows before any
        // StatusEvent arrives.
        showBalance(UserManager.getInstance().getUserInfo().coin);
        // Registration comes after the views exist, so an event delivered straight away can update
        // mBalanceView.
        RxBus.get().register(this);
        loadCards();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching a destroyed activity.
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button acts exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Subscribe
    public void onCoinChanged(StatusEvent event) {
        showBalance(event.coin);
    }

    private void showBalance(int coin) {
        // The count goes through NumberUtils.format and is then put into the redeem_balance
        // string.
        mBalanceView.setText(getString(R.string.redeem_balance, NumberUtils.format(coin)));
    }

    /** Lists the server's gift cards; no cards or a failed call shows the empty text saying which. */
    private void loadCards() {
        addSubscription(NetUtils.getApi().getGiftCards()
                .compose(new RequestTransformer<RequestResult<Gift[]>>())
                .subscribe(ExchangeActivity.showGifts(mAdapter, mEmptyView, R.string.gift_cards_empty)));
    }

    /** A card's row: its name, its price, what is left and its button. */
    static class CardHolder extends RecyclerView.ViewHolder {

        /**
         * The holder keeps its four views so each bind avoids a new lookup. All four must exist in
         * redeem_card_item.
         */
        final TextView name;
        final TextView credits;
        final TextView remaining;
        final TextView action;

        CardHolder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_card_name);
            credits = (TextView) view.findViewById(R.id.tv_card_credits);
            remaining = (TextView) view.findViewById(R.id.tv_remaining);
            action = (TextView) view.findViewById(R.id.btn_card_action);
        }
    }

    /**
     * The cards' rows. A card's button redeems it while some are left and it is not taken; a
     * taken or sold-out card's button is disabled and says which.
     */
    private class CardAdapter extends BaseListAdapter<Gift, CardHolder> {

        @Override
        protected int getLayoutId(int viewType) {
            return R.layout.redeem_card_item;
        }

        @Override
        protected CardHolder createHolder(View view, int viewType) {
            return new CardHolder(view);
        }

        @Override
        protected void bindViewHolder(final Gift gift, CardHolder holder, int position) {
            holder.name.setText(gift.name);
            holder.credits.setText(getString(R.string.gift_credits, NumberUtils.format(gift.credits)));
            holder.remaining.setText(getString(R.string.gift_remaining, GiftActions.getRemainingPercent(gift)));
            // A card is open only when it is not taken and some remain. With quantity 10 and 3
            // used, 7 remain and the card is open. With 10 used, none remain. A taken card is
            // closed whatever its count.
            boolean open = !gift.isGet && gift.quantity - gift.usedQuantity > 0;
            // isGet is checked before the count, so a taken card always shows the taken label,
            // even when it is also sold out.
            holder.action.setText(gift.isGet ? R.string.gift_action_time_adviced
                    : open ? R.string.gift_action_redeem : R.string.gift_action_quantity_lack);
            holder.action.setBackgroundResource(open ? R.drawable.blue_btn_bg : R.drawable.common_btn_disabled);
            // Setting a background drawable can replace a view's padding with the drawable's own,
            // so the horizontal padding is set again after every background change.
            int padding = getResources().getDimensionPixelSize(R.dimen.gift_action_padding);
            holder.action.setPadding(padding, 0, padding, 0);
            // A disabled view gets no clicks, so the listener below only fires on an open card.
            holder.action.setEnabled(open);
            // The listener is set again on each bind because holders are reused. It captures this
            // row's final gift, so a tap acts on the card now shown.
            holder.action.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    GiftActions.takeGiftCard(RedeemActivity.this, gift, mCardCallback, v.getApplicationWindowToken());
                }
            });
        }
    }
}
