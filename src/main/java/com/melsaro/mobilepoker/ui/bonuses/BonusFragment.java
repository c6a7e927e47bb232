/*
 * Lists the player's bonuses as cards with claim buttons, above either a points header or a TRB
 * unlock-rate header. When the game service connects, the fragment picks the header from settings,
 * fills the list for the default currency and sets up the feature-banner info icons. Later gift
 * callbacks redraw the list, and balance callbacks redraw only the points line. A tap on claim
 * disables the button, adds the gift id to pendingClaimGiftIds and sends an unlock request. That
 * set keeps the button disabled across rebinds until the next list update or a gift-unlock error
 * clears it.
 */
package com.melsaro.mobilepoker.ui.bonuses;

import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melsaro.mobilepoker.R;
import com.melsaro.mobilepoker.communication.server.messages.data.CurrencyData;
import com.melsaro.mobilepoker.communication.server.messages.data.FeatureBanner;
import com.melsaro.mobilepoker.communication.server.messages.data.GiftData;
import com.melsaro.mobilepoker.communication.server.messages.data.SettingsData;
import com.melsaro.mobilepoker.communication.server.messages.requests.GiftUnlockRequest;
import com.melsaro.mobilepoker.communication.server.messages.serverMessage.data.ErrorData;
import com.melsaro.mobilepoker.communication.server.messages.serverMessage.data.PlayerBalanceData;
import com.melsaro.mobilepoker.communication.server.websocket.ErrorType;
import com.melsaro.mobilepoker.core.controlers.ErrorCallback;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class BonusFragment extends StockFragment implements GiftsCallback, ErrorCallback {

    /**
     * Expirations within 72 hours of now are tinted orange instead of the inactive colour.
     */
    private static final long EXPIRATION_WARNING_MS = TimeUnit.HOURS.toMillis(72);

    private RecyclerView itemsRecyclerView;
    private PokerTextView noItemsMessage;
    private View pointsHeaderView;
    private PokerTextView yourPointsTextView;
    private ImageView featureBannerInfoImage;
    private View trbHeaderView;
    private PokerTextView trbUnlockRateTextView;
    private ImageView trbFeatureBannerInfoImage;

    private final RecyclerAdapter<BonusUIData> recyclerAdapter = new RecyclerAdapter<>(
            new BonusItemHolderFactory(),
            new RecyclerViewBinder<>((holder, item, position) ->
                    onBind((BonusItemHolderFactory.BonusViewHolder) holder, item)));

    /**
     * Ids of gifts whose unlock request has been sent and not yet cleared by a list refresh or an
     * unlock error. claim relies on Set.add to reject a repeated claim for the same gift.
     */
    private final Set<Integer> pendingClaimGiftIds = new HashSet<>();

    @Override
    protected int getLayout(ScreenOrientation orientation) {
        return R.layout.fragment_bonus;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        itemsRecyclerView = view.findViewById(R.id.gifts_recycler_view);
        noItemsMessage = view.findViewById(R.id.no_gifts_message);
        pointsHeaderView = view.findViewById(R.id.bonuses_points_header);
        yourPointsTextView = view.findViewById(R.id.gifts_your_points);
        featureBannerInfoImage = view.findViewById(R.id.feature_banner_info);
        trbHeaderView = view.findViewById(R.id.bonuses_trb_header);
        trbUnlockRateTextView = view.findViewById(R.id.bonus_trb_unlock_rate_text);
        trbFeatureBannerInfoImage = view.findViewById(R.id.bonus_trb_feature_banner_info);

        itemsRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        itemsRecyclerView.setAdapter(recyclerAdapter);

        return view;
    }

    @Override
    protected void onGameServiceConnected(PokerData pokerData) {
        super.onGameServiceConnected(pokerData);

        bindUnlockMode(pokerData.getSettings());

        // The initial list and points use only the default currency's data. Later updateGifts
        // calls use whatever currency the callback passes.
        final CurrencyData currencyData = pokerData.getDefaultCurrency();
        updateUI(pokerData.getGiftsForCurrency(currencyData.getId()), currencyData,
                pokerData.getPointsCurrencyBalance(currencyData.getId()),
                pokerData.shouldShowPointsForCurrency(currencyData.getId()));

        FeatureBannerHandler featureBannerHandler = new FeatureBannerHandler(
                pokerData.getSettings().getFeatureBannerList(),
                pokerData.getSettings().getEmailTemplates(),
                new FeatureBannerPreferenceStorage(getContext()));

        handleFeatureBanner(featureBannerHandler);
    }

    @Override
    public void updateGifts(List<GiftData> giftDataList, CurrencyData currencyData,
                            PlayerBalanceData playerBalance, boolean shouldShowPoints) {
        updateUI(giftDataList, currencyData, playerBalance, shouldShowPoints);
    }

    @Override
    public void playerBalanceChanged(PlayerBalanceData data, boolean shouldShowPoints) {
        setYourPoints(data, shouldShowPoints);
    }

    @Override
    public void error(ErrorType type, ErrorData errorData, List<FeatureBanner> featureBanners, String message) {
        // Only a gift-unlock error re-enables claim buttons, and it does so for every pending gift
        // at once because the whole set is cleared. Any other error type leaves pending buttons
        // disabled.
        if (type == ErrorType.GIFT_UNLOCK_ERROR && !pendingClaimGiftIds.isEmpty()) {
            pendingClaimGiftIds.clear();
            recyclerAdapter.notifyDataSetChanged();
        }
    }

    private void updateUI(List<GiftData> giftDataList, CurrencyData currencyData,
                          PlayerBalanceData playerBalance, boolean shouldShowPoints) {
        final List<GiftData> gifts = getFilteredGifts(giftDataList);

        // Visibility follows the filtered list, so a list holding only rake-back or refer-a-friend
        // gifts also shows the empty message. The recycler is hidden with INVISIBLE, the message
        // with GONE.
        itemsRecyclerView.setVisibility(gifts.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        noItemsMessage.setVisibility(gifts.isEmpty() ? View.VISIBLE : View.GONE);

        // Pending ids are cleared before the new list is bound, so every card with an unlocked
        // amount gets an enabled claim button again after a refresh.
        pendingClaimGiftIds.clear();
        recyclerAdapter.updateList(() -> BonusUIData.create(gifts, currencyData));

        setYourPoints(playerBalance, shouldShowPoints);
    }

    /**
     * Drops rake-back and both refer-a-friend gift types and keeps every other type, including
     * unknown ones, in input order.
     */
    private List<GiftData> getFilteredGifts(List<GiftData> gifts) {
        final List<GiftData> filteredGifts = new ArrayList<>();
        for (GiftData gift : gifts) {
            final boolean isNotRakeBack = gift.getType() != BonusType.RAKE_BACK.getValue();
            final boolean isNotInvited = gift.getType() != BonusType.REFER_A_FRIEND_INVITED.getValue();
            final boolean isNotReferrer = gift.getType() != BonusType.REFER_A_FRIEND_REFERRER.getValue();
            if (isNotRakeBack && isNotInvited && isNotReferrer) {
                filteredGifts.add(gift);
            }
        }
        return filteredGifts;
    }

    /**
     * In TRB mode the points header is hidden and the TRB header shows its rate. Otherwise the
     * reverse, and the rate text is left as it was.
     */
    private void bindUnlockMode(final SettingsData settings) {
        final boolean trbMode = settings.isFirstDepositBonusUnlockWithTrb();
        pointsHeaderView.setVisibility(trbMode ? View.GONE : View.VISIBLE);
        trbHeaderView.setVisibility(trbMode ? View.VISIBLE : View.GONE);
        if (trbMode) {
            setTrbUnlockRate(settings.getFirstDepositBonusTrbPercentage());
        }
    }

    private void setYourPoints(final PlayerBalanceData playerBalance, boolean shouldShowPoints) {
        if (!shouldShowPoints) {
            yourPointsTextView.setVisibility(View.GONE);
            return;
        }

        yourPointsTextView.setVisibility(View.VISIBLE);
        // A null balance is shown as 0 points.
        long points = 0;
        if (playerBalance != null) {
            points = playerBalance.getValue();
        }

        final String yourPointsText = getString(R.string.your_points_with_placeholder, points);

        // The first occurrence of the number's digits in the formatted text gets the accent
        // colour. If the resource renders the number differently, indexOf returns -1 and no span
        // is set.
        final int startIndex = yourPointsText.indexOf(String.valueOf(points));
        final int endIndex = startIndex + String.valueOf(points).length();

        final SpannableString spannableString = new SpannableString(yourPointsText);
        final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.accent));

        if (startIndex >= 0) {
            spannableString.setSpan(foregroundColorSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }

        yourPointsTextView.setText(spannableString);
    }

    private void setTrbUnlockRate(final double ratio) {
        // The setting is a fraction. For example, 0.25 becomes Math.round(25.0) = 25 and is
        // formatted with the percent resource, and that percent text is then tinted inside the
        // sentence.
        final String percent = getString(R.string.number_with_percent, Math.round(ratio * 100));
        final String text = getString(R.string.bonus_trb_rate_of_rakeback, percent);
        final SpannableString spannable = new SpannableString(text);
        final int startIndex = text.indexOf(percent);
        if (startIndex >= 0) {
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.accent)),
                    startIndex, startIndex + percent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        trbUnlockRateTextView.setText(spannable);
    }

    private void handleFeatureBanner(final FeatureBannerHandler featureBannerHandler) {
        final FeatureBanner.FeatureBannerLocation location =
                FeatureBanner.FeatureBannerLocation.FIRST_DEPOSIT_BONUS_INFO;
        // Both icons, the points-header one and the TRB one, get the same treatment. Whichever
        // header is visible shows its icon only when a banner exists for FIRST_DEPOSIT_BONUS_INFO.
        for (final ImageView infoImage : new ImageView[]{featureBannerInfoImage, trbFeatureBannerInfoImage}) {
            if (featureBannerHandler.hasBannerForLocation(location)) {
                infoImage.setVisibility(View.VISIBLE);
                infoImage.setOnClickListener(view -> getStockActivity().showPokerDialog(
                        FeatureBannerDialog.class, FeatureBannerDialog.makeBundle(featureBannerHandler, location),
                        false, location.name()));
            } else {
                infoImage.setVisibility(View.GONE);
                // Clearing the listener also drops any earlier handler that captured an older
                // FeatureBannerHandler.
                infoImage.setOnClickListener(null);
            }
        }
    }

    private void onBind(BonusItemHolderFactory.BonusViewHolder holder, BonusUIData bonus) {
        final CurrencyData currency = bonus.getCurrencyData();
        final String readyToClaimText = currency.getUserFriendlyValue(bonus.getAmountUnlocked());

        holder.typeTextView.setText(getTypeName(bonus.getType()));
        holder.totalTextView.setText(currency.getUserFriendlyValue(bonus.getAmountTotal()));

        setExpiration(holder.expirationTextView, bonus.getExpirationDate());

        holder.progressBar.setAmounts(bonus.getAmountClaimed(), bonus.getAmountUnlocked(),
                bonus.getAmountStillLocked());
        // The bar shows only when the total is positive and, after negatives are clamped to zero,
        // at least one of the three amounts is above zero.
        holder.progressBar.setVisibility(bonus.getAmountTotal() > 0
                && holder.progressBar.hasProgress() ? View.VISIBLE : View.GONE);

        holder.claimedTextView.setText(currency.getUserFriendlyValue(bonus.getAmountClaimed()));
        holder.readyToClaimTextView.setText(readyToClaimText);
        holder.stillLockedTextView.setText(currency.getUserFriendlyValue(bonus.getAmountStillLocked()));

        // The button is enabled only with a positive unlocked amount and no pending request for
        // this gift id. Its label includes the amount when there is one.
        final boolean hasReadyToClaim = bonus.getAmountUnlocked() > 0;
        holder.claimButton.setText(hasReadyToClaim
                ? getString(R.string.claim_with_amount, readyToClaimText) : getString(R.string.claim));
        holder.claimButton.setEnabled(hasReadyToClaim
                && !pendingClaimGiftIds.contains(bonus.getId()));

        holder.claimButton.setOnClickListener(view -> {
            // Disabling the view at once blocks a second tap before any rebind. claim then marks
            // the id pending, so later rebinds keep the button disabled.
            view.setEnabled(false);
            claim(bonus);
        });
    }

    private void setExpiration(final PokerTextView textView, final Date expirationDate) {
        // A null date is treated as already expired, so the expiration line is hidden.
        final long timeToUnlock = expirationDate != null
                ? expirationDate.getTime() - System.currentTimeMillis() : 0L;

        if (timeToUnlock <= 0L) {
            textView.setVisibility(View.GONE);
            return;
        }

        textView.setVisibility(View.VISIBLE);

        final String daysText;
        // Under 24 hours a fixed less-than-a-day text is shown. Otherwise days are rounded up, so
        // 86,400,001 ms gives (86,400,001 + 86,399,999) / 86,400,000 = 2 days, while exactly
        // 86,400,000 ms gives 1.
        if (timeToUnlock < DateUtils.DAY_IN_MILLIS) {
            daysText = getString(R.string.bonus_less_than_one_day);
        } else {
            // Round up to whole days
            final long days = (timeToUnlock + DateUtils.DAY_IN_MILLIS - 1) / DateUtils.DAY_IN_MILLIS;
            daysText = getResources().getQuantityString(R.plurals.bonus_days,
                    (int) days, (int) days);
        }
        // The date is shown as day and short month name in the device's default locale.
        final String dateText = new SimpleDateFormat("d MMM", Locale.getDefault()).format(expirationDate);
        final String text = getString(R.string.bonus_left_to_unlock_until, daysText, dateText);

        final SpannableString spannable = new SpannableString(text);
        // Only the first occurrence of the days text in the composed sentence is bolded.
        final int startIndex = text.indexOf(daysText);
        if (startIndex >= 0) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD),
                    startIndex, startIndex + daysText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);

        // The same colour tints the text and its compound drawables: orange at 72 hours or less,
        // the inactive colour otherwise.
        final int color = getResources().getColor(
                timeToUnlock <= EXPIRATION_WARNING_MS ? R.color.orange : R.color.inactiveText);
        textView.setTextColor(color);

        TextViewCompat.setCompoundDrawableTintList(textView, ColorStateList.valueOf(color));
    }

    private String getTypeName(int type) {
        // Unknown type values, and known types without a case below, fall back to the
        // not-available text.
        final BonusType bonusType = BonusType.getByValue(type);
        if (bonusType == null) {
            return getString(R.string.not_available_short);
        }

        switch (bonusType) {
            case SIGNUP_BONUS:
                return getString(R.string.signup_bonus);
            case FREE_ROLLS:
                return getString(R.string.free_rolls);
            case DEPOSIT_BONUS:
                return getString(R.string.deposit_bonus);
            default:
                return getString(R.string.not_available_short);
        }
    }

    private void claim(final BonusUIData bonus) {
        final long readyToClaim = bonus.getAmountUnlocked();
        // A non-positive unlocked amount, or an id already in the pending set, sends nothing.
        if (readyToClaim <= 0 || !pendingClaimGiftIds.add(bonus.getId())) {
            return;
        }

        // Asks to unlock the whole currently unlocked amount. The id stays pending until updateUI
        // or a gift-unlock error clears the set.
        sendMessage(GiftUnlockRequest.create(bonus.getId(), bonus.getAmountUnlocked()));
    }
}
