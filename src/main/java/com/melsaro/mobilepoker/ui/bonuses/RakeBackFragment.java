/*
 * Shows the player's rake-back gifts as a list, with a points header, per-row unlock buttons and
 * an optional info banner icon. When the game service connects, the fragment reads the default
 * currency, then that currency's points balance, gifts and show-points flag, and passes them to
 * updateUI. The GiftsCallback methods repeat this refresh for later server updates: updateGifts
 * redraws the list and header, and playerBalanceChanged redraws only the header. Views are looked
 * up in onCreateView, so these UI methods depend on it having run first. Tapping an enabled unlock
 * button sends a GiftUnlockRequest for that row's gift.
 */
package com.melsaro.mobilepoker.ui.bonuses;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.communication.server.messages.data.CurrencyData;
import com.melsaro.mobilepoker.communication.server.messages.data.FeatureBanner;
import com.melsaro.mobilepoker.communication.server.messages.data.GiftData;
import com.melsaro.mobilepoker.communication.server.messages.requests.GiftUnlockRequest;
import com.melsaro.mobilepoker.communication.server.messages.serverMessage.data.PlayerBalanceData;
import com.melsaro.mobilepoker.core.controlers.GiftsCallback;
import com.melsaro.mobilepoker.core.data.PokerData;
import com.melsaro.mobilepoker.feature_banner.FeatureBannerHandler;
import com.melsaro.mobilepoker.storage.FeatureBannerPreferenceStorage;
import com.melsaro.mobilepoker.ui.common.recycler.adapter.RecyclerAdapter;
import com.melsaro.mobilepoker.ui.common.recycler.binder.RecyclerViewBinder;
import com.melsaro.mobilepoker.ui.dialogs.FeatureBannerDialog;
import com.melsaro.mobilepoker.ui.stockUI.ScreenOrientation;
import com.melsaro.mobilepoker.ui.stockUI.StockFragment;
import com.melsaro.mobilepoker.ui.views.text.PokerTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RakeBackFragment extends StockFragment implements GiftsCallback {

    /**
     * The adapter is built with the fragment and attached in onCreateView. Its binder casts each
     * bound holder to RakeBackViewHolder, the holder the factory creates for view type 1.
     */
    private final RecyclerAdapter<GiftUIData> recyclerAdapter =
            new RecyclerAdapter<>(new RakeBackItemHolderFactory(), new RecyclerViewBinder<GiftUIData>(
                    (viewHolder, data, position) -> onBind((RakeBackItemHolderFactory.RakeBackViewHolder) viewHolder, data)));

    /**
     * These view fields are null until onCreateView assigns them.
     */
    private RecyclerView itemsRecyclerView;
    private PokerTextView yourPointsTextView;
    private PokerTextView noItemsMessage;
    private ImageView featureBannerInfoImage;

    @Override
    protected int getLayout(ScreenOrientation screenOrientation) {
        return R.layout.fragment_gifts_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        itemsRecyclerView = view.findViewById(R.id.gifts_recycler_view);
        yourPointsTextView =  view.findViewById(R.id.gifts_your_points);
        noItemsMessage = view.findViewById(R.id.no_gifts_message);
        featureBannerInfoImage = view.findViewById(R.id.feature_banner_info);

        // The divider follows the layout manager's orientation, so lines are drawn between
        // vertical rows.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        DividerItemDecoration divider = new DividerItemDecoration(
                itemsRecyclerView.getContext(), linearLayoutManager.getOrientation());

        itemsRecyclerView.setLayoutManager(linearLayoutManager);
        itemsRecyclerView.addItemDecoration(divider);
        itemsRecyclerView.setAdapter(recyclerAdapter);

        return view;
    }

    @Override
    protected void onGameServiceConnected(PokerData gameData) {
        super.onGameServiceConnected(gameData);
        // The default currency's id keys every lookup below: the balance, the gifts and the
        // show-points flag.
        CurrencyData currencyData = gameData.getDefaultCurrency();
        PlayerBalanceData playerBalanceData = gameData.getPointsCurrencyBalance(currencyData.getId());
        updateUI(
                gameData.getGiftsForCurrency(currencyData.getId()),
                currencyData,
                playerBalanceData,
                gameData.shouldShowPointsForCurrency(gameData.getDefaultCurrency().getId())
        );
        // Built fresh on each connect from the settings' banner list and email templates, plus
        // preference storage.
        handleFeatureBanner(new FeatureBannerHandler(
                gameData.getSettings().getFeatureBannerList(),
                gameData.getSettings().getEmailTemplates(),
                new FeatureBannerPreferenceStorage(getContext()))
        );
    }

    private void updateUI(List<GiftData> gifts, CurrencyData currencyData, PlayerBalanceData playerBalanceData, boolean showPoints) {
        // Visibility is decided on the filtered list, so gifts with no rake-back entries show the
        // empty message.
        List<GiftData> filteredGifts = getFilteredGifts(gifts);
        if (!filteredGifts.isEmpty()) {
            itemsRecyclerView.setVisibility(View.VISIBLE);
            noItemsMessage.setVisibility(View.GONE);
        } else {
            // INVISIBLE keeps the list's layout space while the message is shown.
            itemsRecyclerView.setVisibility(View.INVISIBLE);
            noItemsMessage.setVisibility(View.VISIBLE);
        }
        // The adapter receives a supplier that builds rows from the filtered gifts, with the
        // current currency and balance.
        recyclerAdapter.updateList(() -> GiftUIData.create(filteredGifts, currencyData, playerBalanceData));
        setYourPoints(playerBalanceData, showPoints);
    }

    private void setYourPoints(PlayerBalanceData playerBalanceData, boolean showPoints) {
        if (!showPoints) {
            yourPointsTextView.setVisibility(View.GONE);
        } else {
            yourPointsTextView.setVisibility(View.VISIBLE);
            // A null balance is shown as 0 points.
            long points = playerBalanceData != null ? playerBalanceData.getValue() : 0;
            String yourPointsText = getString(R.string.your_points_with_placeholder, points);

            // Colors the first occurrence of the number's digits in the formatted text. For
            // example, points 250 found at index 13 give a span from 13 to 16. If the locale
            // formats other digits, indexOf gives -1 and nothing is colored.
            int placeholderIndex = yourPointsText.indexOf(String.valueOf(points));
            int endIndex = placeholderIndex + String.valueOf(points).length();

            Spannable spannable = new SpannableString(yourPointsText);
            if (placeholderIndex >= 0) {
                spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent)), placeholderIndex, endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }

            yourPointsTextView.setText(spannable);
        }
    }

    /**
     * Keeps only gifts whose type equals the RAKE_BACK value, preserving their order. For example,
     * gift types rake, deposit, rake leave two entries. A null list throws NullPointerException.
     */
    private List<GiftData> getFilteredGifts(List<GiftData> gifts) {
        List<GiftData> giftData = new ArrayList<>();
        for(GiftData gift : gifts){
            if(gift.getType() == BonusType.RAKE_BACK.getValue()){
                giftData.add(gift);
            }
        }
        return giftData;
    }

    private void handleFeatureBanner(FeatureBannerHandler featureBannerHandler) {
        // The icon is shown only when the handler has a banner for this location, and a click
        // opens the dialog tagged with the location name. Otherwise the icon is hidden and its
        // listener cleared.
        final FeatureBanner.FeatureBannerLocation location = FeatureBanner.FeatureBannerLocation.RAKEBACK_INFO;

        if (featureBannerHandler.hasBannerForLocation(location)) {
            featureBannerInfoImage.setVisibility(View.VISIBLE);
            featureBannerInfoImage.setOnClickListener(view -> getStockActivity().showPokerDialog(FeatureBannerDialog.class,
                    FeatureBannerDialog.makeBundle(featureBannerHandler, location), false, location.name()));
        } else {
            featureBannerInfoImage.setVisibility(View.GONE);
            featureBannerInfoImage.setOnClickListener(null);
        }
    }

    private void onBind(RakeBackItemHolderFactory.RakeBackViewHolder holder, GiftUIData giftUIData) {
        // A missing balance counts as 0. For example, 40 points against 50 required disables the
        // button, and 0 required always enables it.
        long actualPoints = giftUIData.getPointsBalance() != null ? giftUIData.getPointsBalance().getValue() : 0;
        boolean canUnlockGift = actualPoints >= giftUIData.getPointsRequired();

        holder.unlockButton.setEnabled(canUnlockGift);

        String unlockButtonText = holder.unlockButton.getContext().getString(R.string.unlock);
        // The percentage is appended only when the gift can be unlocked and has a nonzero
        // requirement. For example, progress 75 shows the unlock text followed by " (75%)".
        if (canUnlockGift && giftUIData.getPointsRequired() != 0) {
            int unlockProgress = giftUIData.getProgress();
            holder.unlockButton.setText(String.format(Locale.getDefault(), "%s (%d%%)", unlockButtonText, unlockProgress));
        } else {
            holder.unlockButton.setText(unlockButtonText);
        }

        // Shows the remaining amount, formatted through the gift's currency.
        holder.valueTextView.setText(giftUIData.getCurrencyData().getUserFriendlyValue(giftUIData.getAmountRemaining()));
        holder.expirationDateTextView.updateDate(giftUIData.getExpirationDate());

        String type;
        // Rows come from the filtered list, so RAKE_BACK is the case normally reached. Any type
        // not listed here falls back to the short not-available label.
        switch (BonusType.getByValue(giftUIData.getType())) {
            case RAKE_BACK:
                type = getString(R.string.rake_back);
                break;
            case SIGNUP_BONUS:
                type = getString(R.string.signup_bonus);
                break;
            case FREE_ROLLS:
                type = getString(R.string.free_rolls);
                break;
            case DEPOSIT_BONUS:
                type = getString(R.string.deposit_bonus);
                break;
            default:
                type = getString(R.string.not_available_short);
        }
        holder.typeTextView.setText(type);
        // The listener is replaced on every bind, so a recycled holder sends the request for its
        // current row's gift.
        holder.unlockButton.setOnClickListener(v -> unlockGift(giftUIData));
    }

    @Override
    public void updateGifts(List<GiftData> gifts, CurrencyData currencyData, PlayerBalanceData pointsBalance, boolean showPoints) {
        updateUI(gifts, currencyData, pointsBalance, showPoints);
    }

    @Override
    public void playerBalanceChanged(PlayerBalanceData pointsBalance, boolean showPoints) {
        setYourPoints(pointsBalance, showPoints);
    }

    private void unlockGift(GiftUIData giftUIData) {
        // The request carries the gift id, taken from the row's superclass id, and the gift's
        // total amount.
        sendMessage(GiftUnlockRequest.create(giftUIData.getId(), giftUIData.getAmountTotal()));
    }
}
