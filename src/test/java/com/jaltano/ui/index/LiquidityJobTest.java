package com.jaltano.ui.index;

import static com.jaltano.ui.index.GridScreens.backend;
import static com.jaltano.ui.index.GridScreens.dialog;
import static com.jaltano.ui.index.GridScreens.next;
import static com.jaltano.ui.index.GridScreens.rowWith;
import static com.jaltano.ui.index.GridScreens.trader;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.math.MathContext;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.jaltano.MainActivity;
import com.jaltano.model.AccTypes;
import com.jaltano.ui.wallet.SummaryFragment;
import com.jaltano.ui.wallet.WalletSteps;

import backend.AppStandIn;
import backend.GridPoolEarnState;
import bigone.api.R;
import static org.robolectric.shadows.ShadowView.clickOn;

/** Liquidity pools from the home page: add to a pool, take part of it back, and see its records and fee rewards. */
@RunWith(RobolectricTestRunner.class)
public class LiquidityJobTest {
    @BeforeClass
    public static void standIn() throws Exception {
        AppStandIn.start();
    }

    @After
    public void close() {
        synchronized (backend.exchange) { backend.exchange.modulesInMaintenance.remove("xn"); }
        GridScreens.closeAll();
    }

    /** a trader with 2000 USDT and 1 BTC in SPOT; returns the user's id */
    private static String provider(String email) throws Exception {
        String userId = trader(email);
        backend.exchange.transfer(userId, backend.exchange.asset("BTC").uuid, "FUND", "SPOT", "1");
        return userId;
    }

    /** the home page's liquidity-mining box, then the pools' list */
    private static LiquidityMarketActivity pools(MainActivity main) throws Exception {
        View box = main.findViewById(R.id.index_box_left_layout);
        // the app's first read of the modules' status (the pools' maintenance over, to a test's fresh preferences) loads
        // the home anew, its boxes hidden until it is back: the user taps once it is read and the home is shown
        AppStandIn.awaitModulesStatus();
        AppStandIn.await(box::isShown);
        clickOn(box);
        LiquidityMarketActivity market = next(main, LiquidityMarketActivity.class);
        AppStandIn.await(() -> rowWith(market, R.id.marketRv, "BTC") != null);
        return market;
    }

    /** the BTC/USDT pool's screen, from its row in the pools' list */
    private static LiquidityActivity btcPool() throws Exception {
        LiquidityMarketActivity market = pools(AppStandIn.main());
        clickOn(rowWith(market, R.id.marketRv, "BTC"));
        return next(market, LiquidityActivity.class);
    }

    private static BigDecimal spot(String userId, String symbol) {
        return backend.exchange.balance(userId, "SPOT", backend.exchange.asset(symbol).uuid)[0];
    }

    @Test
    public void bothAssetsAreAddedToAPoolAtItsRatioOnceItsTermsAreAgreed() throws Exception {
        String userId = provider(AppStandIn.newEmail("pool-add"));
        LiquidityActivity pool = btcPool();
        assertFalse(pool.findViewById(R.id.viewOpenXnModule).isShown()); // Upgrade only under maintenance
        clickOn(pool.findViewById(R.id.tvAdd));
        LiquidityAddActivity add = next(pool, LiquidityAddActivity.class);

        add.<EditText>findViewById(R.id.quoteInput).setText("600");
        EditText base = add.findViewById(R.id.baseInput);
        AppStandIn.await(() -> base.getText().length() > 0); // the pool's ratio gives the BTC to add
        assertFalse(add.findViewById(R.id.confirmButton).isEnabled()); // its terms not agreed yet
        clickOn(add.<CheckBox>findViewById(R.id.agreementCheckBox));
        assertTrue(add.findViewById(R.id.confirmButton).isEnabled());
        clickOn(add.findViewById(R.id.confirmButton));

        AppStandIn.await(() -> dialog() != null && dialog().isShowing()
                && AppStandIn.withText(dialog().getWindow().getDecorView(), add.getString(R.string.str_liquidity_add_success)) != null);
        BigDecimal btc = new BigDecimal(base.getText().toString());
        assertTrue(GridPoolEarnState.poolShare(backend, userId, "BTC-USDT")[0].signum() > 0);
        assertEquals(0, BigDecimal.ONE.subtract(btc).compareTo(spot(userId, "BTC")));
        BigDecimal usdt = new BigDecimal("2000").subtract(spot(userId, "USDT")); // what the pool's ratio takes with that BTC
        assertTrue(usdt.compareTo(new BigDecimal("600")) <= 0 && usdt.compareTo(new BigDecimal("599")) > 0);
        assertTrue(backend.exchange.user(userId).agreedAmm);
        clickOn(dialog().findViewById(R.id.ok));
        AppStandIn.await(add::isFinishing);

        // the wallet's Spot summary counts the user's part of the pool: the BTC added and its worth in USDT
        MainActivity main = WalletSteps.openWallet();
        clickOn(WalletSteps.page(main, SummaryFragment.class).requireView().findViewById(R.id.tradeLayout));
        TextView liquidity = WalletSteps.header(WalletSteps.assetList(main, AccTypes.SPOT), R.id.liq_balance);
        AppStandIn.await(() -> liquidity.getText().length() > 0);
        BigDecimal part = new BigDecimal(liquidity.getText().toString()).divide(btc.add(btc), MathContext.DECIMAL64);
        assertTrue(liquidity.getText().toString(), part.compareTo(new BigDecimal("0.999")) > 0 && part.compareTo(new BigDecimal("1.001")) < 0);
    }

    @Test
    public void halfOfTheUsersPartIsTakenBackFromThePool() throws Exception {
        String userId = provider(AppStandIn.newEmail("pool-remove"));
        GridPoolEarnState.provide(backend, userId, "BTC-USDT", "0.02", "2000");
        BigDecimal share = GridPoolEarnState.poolShare(backend, userId, "BTC-USDT")[0];
        BigDecimal usdt = spot(userId, "USDT"), btc = spot(userId, "BTC");
        LiquidityActivity pool = btcPool();
        AppStandIn.await(() -> pool.findViewById(R.id.tvRemove).isEnabled()); // the user's part has come
        clickOn(pool.findViewById(R.id.tvRemove));
        LiquidityRemoveActivity remove = next(pool, LiquidityRemoveActivity.class);

        EditText percent = remove.findViewById(R.id.percentInput);
        percent.setText("150"); // more than all of it
        assertEquals("100", percent.getText().toString());
        percent.setText("50");
        AppStandIn.await(() -> remove.findViewById(R.id.removeButton).isEnabled());
        clickOn(remove.findViewById(R.id.removeButton));

        AppStandIn.await(() -> dialog() != null && dialog().isShowing()
                && AppStandIn.withText(dialog().getWindow().getDecorView(), remove.getString(R.string.str_liquidity_remove_success)) != null);
        assertEquals(0, share.divide(new BigDecimal("2")).compareTo(GridPoolEarnState.poolShare(backend, userId, "BTC-USDT")[0]));
        assertTrue(spot(userId, "USDT").compareTo(usdt) > 0);
        assertTrue(spot(userId, "BTC").compareTo(btc) > 0); // both assets come back
    }

    @Test
    public void theTradePagesLiquidityEntryOpensThePoolOfItsPair() throws Exception {
        provider(AppStandIn.newEmail("pool-trade"));
        MainActivity main = AppStandIn.main();
        clickOn(main.findViewById(R.id.tab_trade));
        TextView[] pair = new TextView[1];
        AppStandIn.await(() -> (pair[0] = main.findViewById(R.id.assetPairName)) != null && pair[0].isShown() && pair[0].length() > 0);
        clickOn(main.findViewById(R.id.liquidityTitleTv));
        LiquidityActivity pool = next(main, LiquidityActivity.class);
        TextView name = pool.findViewById(R.id.tvLiquidName);
        AppStandIn.await(() -> name.length() > 0);
        assertEquals(pair[0].getText().toString(), name.getText().toString().replace("-", "/")); // BTC/USDT, BTC-USDT
    }

    @Test
    public void anAddOverTheBalanceIsRefusedWithTheBalanceMessageAndNothingMoves() throws Exception {
        String userId = provider(AppStandIn.newEmail("pool-over"));
        LiquidityActivity pool = btcPool();
        clickOn(pool.findViewById(R.id.tvAdd));
        LiquidityAddActivity add = next(pool, LiquidityAddActivity.class);
        add.<EditText>findViewById(R.id.quoteInput).setText("2500"); // more than the 2000 USDT in SPOT
        AppStandIn.await(() -> add.<EditText>findViewById(R.id.baseInput).getText().length() > 0);
        // both sides valued in USDT: the BTC the pool's ratio asks is worth about as much as the USDT
        TextView total = add.findViewById(R.id.totalLpvText);
        AppStandIn.await(() -> total.getText().toString().matches("[1-9][0-9.]*"));
        BigDecimal value = new BigDecimal(total.getText().toString().replace(",", ""));
        assertTrue(total.getText().toString(), value.compareTo(new BigDecimal("4950")) > 0 && value.compareTo(new BigDecimal("5050")) < 0);
        clickOn(add.<CheckBox>findViewById(R.id.agreementCheckBox));
        clickOn(add.findViewById(R.id.confirmButton));

        AppStandIn.await(() -> AppStandIn.withText(add.getWindow().getDecorView(), add.getString(R.string.str_liquidity_less_balance)) != null);
        assertEquals(0, GridPoolEarnState.poolShare(backend, userId, "BTC-USDT")[0].signum());
        assertEquals(0, new BigDecimal("2000").compareTo(spot(userId, "USDT")));
        assertEquals(0, BigDecimal.ONE.compareTo(spot(userId, "BTC")));
    }

    @Test
    public void feesOfTheArbitrageThatFollowsTheBookArePaidAndListedAsRewards() throws Exception {
        String userId = provider(AppStandIn.newEmail("pool-rewards"));
        GridPoolEarnState.provide(backend, userId, "BTC-USDT", "0.02", "1500");
        BigDecimal usdt = spot(userId, "USDT");
        BigDecimal price = backend.exchange.trades(backend.exchange.pair("BTC-USDT")).get(0).price;
        // the book trades 1 % above the last price (whatever an earlier try left there): the pool follows and its providers earn the fee
        GridPoolEarnState.tradeAt(backend, "BTC-USDT", price.multiply(new BigDecimal("1.01")));
        BigDecimal reward = GridPoolEarnState.poolRewards(backend, userId, "BTC-USDT")[1];
        assertTrue(reward.signum() > 0);
        assertEquals(0, usdt.add(reward).compareTo(spot(userId, "USDT")));

        LiquidityMarketActivity market = pools(AppStandIn.main());
        assertTrue(market.findViewById(R.id.aprSortTv).isShown()); // the sort header, with the pools
        assertFalse(market.findViewById(R.id.upgradeTv).isShown()); // Upgrade only under maintenance
        // the pools go into maintenance while the list is open, and come back
        AppStandIn.awaitModulesStatus();
        synchronized (backend.exchange) {
            backend.exchange.modulesInMaintenance.add("xn");
        }
        AppStandIn.await(() -> market.findViewById(R.id.upgradeTv).isShown());
        assertFalse(AppStandIn.tapReaches(rowWith(market, R.id.marketRv, "BTC"))); // the notice covers the pools
        synchronized (backend.exchange) {
            backend.exchange.modulesInMaintenance.clear();
        }
        AppStandIn.await(() -> !market.findViewById(R.id.upgradeTv).isShown());
        clickOn(market.findViewById(R.id.recordIv));
        LiquidityRecordActivity records = next(market, LiquidityRecordActivity.class);
        AppStandIn.await(() -> rowWith(records, R.id.liq_record_rv, "BTC/USDT") != null); // the user's part of the pool
        clickOn(records.findViewById(R.id.liq_history));
        clickOn(records.findViewById(R.id.liq_base_rewards));
        AppStandIn.await(() -> GridScreens.shown(records, R.id.item_liq_my_quote) != null); // the day's rewards, the user's part among them
    }

    @Test
    public void thePoolsPlatformRewardWaitsByShareIsClaimedIntoSpotAndListed() throws Exception {
        String userId = provider(AppStandIn.newEmail("pool-plat"));
        GridPoolEarnState.provide(backend, userId, "BTC-USDT", "0.02", "1500");
        BigDecimal price = backend.exchange.trades(backend.exchange.pair("BTC-USDT")).get(0).price;
        GridPoolEarnState.tradeAt(backend, "BTC-USDT", price.multiply(new BigDecimal("1.01"))); // the day's snapshot of the shares
        backend.exchange.transfer(userId, backend.exchange.asset("ETH").uuid, "FUND", "SPOT", "1");
        GridPoolEarnState.provide(backend, userId, "ETH-USDT", "0.1", "400"); // a second pool whose reward waits
        GridPoolEarnState.tradeAt(backend, "ETH-USDT", backend.exchange.trades(backend.exchange.pair("ETH-USDT")).get(0).price.multiply(new BigDecimal("1.01")));
        BigDecimal btc = spot(userId, "BTC");

        LiquidityMarketActivity market = pools(AppStandIn.main());
        assertTrue(rowWith(market, R.id.marketRv, "BTC").findViewById(R.id.item_liq_plus).isShown()); // the APR's "+"
        String listApr = rowWith(market, R.id.marketRv, "BTC").<TextView>findViewById(R.id.item_liq_apr).getText().toString();
        clickOn(rowWith(market, R.id.marketRv, "BTC"));
        LiquidityActivity pool = next(market, LiquidityActivity.class);
        AppStandIn.await(() -> pool.findViewById(R.id.add_reward_layout).isShown()); // what waits to be claimed
        assertTrue(pool.findViewById(R.id.plat_reward_layout).isShown()); // the programme's extra APR
        // the weekly APR, the pool's and the programme's, reads as the list's percent under its title's "%"
        assertEquals(listApr, pool.<TextView>findViewById(R.id.tvWeekAPR).getText() + "%");
        assertTrue(pool.<TextView>findViewById(R.id.tvWeekAPRTitle).getText().toString().endsWith("(%)"));
        clickOn(pool.findViewById(R.id.reward_claim));
        AppStandIn.await(() -> dialog() != null && dialog().isShowing()
                && AppStandIn.withText(dialog().getWindow().getDecorView(), pool.getString(R.string.liquidity_claim_suc)) != null);
        String claimed = spot(userId, "BTC").subtract(btc).toPlainString();
        assertTrue(claimed, new BigDecimal(claimed).signum() > 0);
        assertTrue(AppStandIn.withText(dialog().getWindow().getDecorView(), claimed) != null);
        AppStandIn.await(() -> !pool.findViewById(R.id.add_reward_layout).isShown()); // nothing waits now
        clickOn(dialog().findViewById(R.id.ok));

        clickOn(pool.findViewById(R.id.tvHistory));
        LiquidityRecordActivity records = next(pool, LiquidityRecordActivity.class);
        clickOn(records.findViewById(R.id.liq_additional_rewards));
        AppStandIn.await(() -> rowWith(records, R.id.liq_record_rv, claimed) != null); // the claim, in the platform rewards

        // My liquidity: the ETH pool pays fees meanwhile, and a Claim on the BTC row, where nothing waits now, reloads the
        // list with them; the ETH row's waiting reward shows once
        clickOn(records.findViewById(R.id.liq_my_liquidity));
        AppStandIn.await(() -> rowWith(records, R.id.liq_record_rv, "ETH/USDT") != null && rowWith(records, R.id.liq_record_rv, "BTC/USDT") != null);
        String fees = rowWith(records, R.id.liq_record_rv, "ETH/USDT").<TextView>findViewById(R.id.item_liq_base_reward_q).getText().toString();
        GridPoolEarnState.tradeAt(backend, "ETH-USDT", backend.exchange.trades(backend.exchange.pair("ETH-USDT")).get(0).price.multiply(new BigDecimal("1.01")));
        clickOn(rowWith(records, R.id.liq_record_rv, "BTC/USDT").findViewById(R.id.item_liq_claim));
        AppStandIn.await(() -> {
            View eth = rowWith(records, R.id.liq_record_rv, "ETH/USDT");
            return eth != null && !fees.equals(eth.<TextView>findViewById(R.id.item_liq_base_reward_q).getText().toString());
        });
        ViewGroup waiting = rowWith(records, R.id.liq_record_rv, "ETH/USDT").findViewById(R.id.item_liq_plat_layout);
        int lines = 0;
        for (int i = 0; i < waiting.getChildCount(); i++) if (((TextView) waiting.getChildAt(i)).getText().toString().endsWith(" ETH")) lines++;
        assertEquals(1, lines);
    }
}
