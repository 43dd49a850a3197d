/*
 * Converts generated WebSocketProtos messages into the app's model patch objects, each through
 * that model's Builder. Nested enums go through small switch mappers, and protobuf Timestamps go
 * through toDate. Each method is static and stateless, and the composite mappers (candle, order,
 * trade) call the enum and date helpers.
 */
package com.jaltano.internal;

import com.google.protobuf.Timestamp;
import com.jaltano.model.AccountPatch;
import com.jaltano.model.Candle;
import com.jaltano.model.CandlePatch;
import com.jaltano.model.DepthPatch;
import com.jaltano.model.ExchangeSide;
import com.jaltano.model.MarginAccountPatch;
import com.jaltano.model.OrderPatch;
import com.jaltano.model.PriceQuantity;
import com.jaltano.model.TickerPatch;
import com.jaltano.model.TradePatch;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProtoMapper {

  /**
   * Maps the model period to the proto enum by constant name. A period without a case returns
   * null. A null argument throws NullPointerException in the switch.
   */
  public static WebSocketProtos.Candle.Period toProtoPeriod(Candle.Period p) {
    switch (p) {
      case HOUR1:
        return WebSocketProtos.Candle.Period.HOUR1;
      case DAY1:
        return WebSocketProtos.Candle.Period.DAY1;
      case WEEK1:
        return WebSocketProtos.Candle.Period.WEEK1;
      case MIN1:
        return WebSocketProtos.Candle.Period.MIN1;
      case MIN5:
        return WebSocketProtos.Candle.Period.MIN5;
      case MIN15:
        return WebSocketProtos.Candle.Period.MIN15;
      case MIN30:
        return WebSocketProtos.Candle.Period.MIN30;
      case HOUR12:
        return WebSocketProtos.Candle.Period.HOUR12;
      case HOUR4:
        return WebSocketProtos.Candle.Period.HOUR4;
      case HOUR3:
        return WebSocketProtos.Candle.Period.HOUR3;
      case HOUR6:
        return WebSocketProtos.Candle.Period.HOUR6;
    }
    return null;
  }


  /**
   * Copies asset, balance and locked balance one to one.
   */
  public static AccountPatch toAccountPatch(WebSocketProtos.Account e) {
    return new AccountPatch.Builder()
        .assetSymbol(e.getAsset())
        .balance(e.getBalance())
        .lockedBalance(e.getLockedBalance())
        .build();
  }

  /**
   * Mirror of toProtoPeriod for incoming data. A proto value without a case, for example one not
   * listed here, yields null, and that null is passed on into the built CandlePatch.
   */
  public static Candle.Period toModelPeriod(WebSocketProtos.Candle.Period p) {
    switch (p) {
      case HOUR1:
        return Candle.Period.HOUR1;
      case DAY1:
        return Candle.Period.DAY1;
      case WEEK1:
        return Candle.Period.WEEK1;
      case MIN1:
        return Candle.Period.MIN1;
      case MIN5:
        return Candle.Period.MIN5;
      case MIN15:
        return Candle.Period.MIN15;
      case MIN30:
        return Candle.Period.MIN30;
      case HOUR12:
        return Candle.Period.HOUR12;
      case HOUR4:
        return Candle.Period.HOUR4;
      case HOUR3:
        return Candle.Period.HOUR3;
      case HOUR6:
        return Candle.Period.HOUR6;
    }
    return null;
  }


  /**
   * The market name becomes assetPairName, the period goes through toModelPeriod, and the time
   * goes through toDate, so the candle time has whole-second precision.
   */
  public static CandlePatch toCandlePatch(WebSocketProtos.Candle c) {
    return new CandlePatch.Builder()
        .assetPairName(c.getMarket())
        .close(c.getClose())
        .high(c.getHigh())
        .low(c.getLow())
        .open(c.getOpen())
        .volume(c.getVolume())
        .period(toModelPeriod(c.getPeriod()))
        .time(toDate(c.getTime()))
        .build();
  }

  /**
   * Bid and ask levels are copied in their received order into fresh lists of PriceQuantity(price,
   * amount). Empty level lists give empty lists, not null.
   */
  public static DepthPatch toDepthPatch(WebSocketProtos.Depth e) {
    List<PriceQuantity> bids = new ArrayList<>();
    for (WebSocketProtos.PriceLevel pl : e.getBidsList()) {
      bids.add(new PriceQuantity(pl.getPrice(), pl.getAmount()));
    }
    List<PriceQuantity> asks = new ArrayList<>();
    for (WebSocketProtos.PriceLevel pl : e.getAsksList()) {
      asks.add(new PriceQuantity(pl.getPrice(), pl.getAmount()));
    }
    return new DepthPatch.Builder()
        .bids(bids)
        .asks(asks)
        .build();
  }


  /**
   * Flattens the base and quote sub-accounts into one patch. Quote fields come from getQuota. An
   * unset sub-message still returns protobuf defaults, so this never dereferences null.
   */
  public static MarginAccountPatch toMarginAccountPatch(WebSocketProtos.MarginMarketAccount e) {
    return new MarginAccountPatch.Builder()
        .name(e.getName())
        .riskRate(e.getRiskRate())
        .liquidationPrice(e.getLiquidationPrice())
        .baseName(e.getBase().getAsset())
        .baseBalance(e.getBase().getBalance())
        .baseLock(e.getBase().getLockedBalance())
        .baseLoan(e.getBase().getLoanBalance())
        .quoteName(e.getQuota().getAsset())
        .quoteBalance(e.getQuota().getBalance())
        .quoteLock(e.getQuota().getLockedBalance())
        .quoteLoan(e.getQuota().getLoanBalance())
        .build();
  }


  /**
   * LTE and GTE map across. Any other operator value returns null, which toOrderPatch stores as
   * the operator.
   */
  public static OrderPatch.Operator toOrderOperator(WebSocketProtos.Order.Operator o) {
    switch (o) {
      case LTE:
        return OrderPatch.Operator.LTE;
      case GTE:
        return OrderPatch.Operator.GTE;
    }
    return null;
  }

  /**
   * Only BID and ASK map. Other values give null.
   */
  public static OrderPatch.Side toOrderSide(WebSocketProtos.Order.Side o) {
    switch (o) {
      case BID:
        return OrderPatch.Side.BID;
      case ASK:
        return OrderPatch.Side.ASK;
    }
    return null;
  }

  /**
   * Five states map by name. Any other proto state gives null.
   */
  public static OrderPatch.State toOrderState(WebSocketProtos.Order.State o) {
    switch (o) {
      case PENDING:
        return OrderPatch.State.PENDING;
      case FILLED:
        return OrderPatch.State.FILLED;
      case CANCELLED:
        return OrderPatch.State.CANCELLED;
      case FIRED:
        return OrderPatch.State.FIRED;
      case REJECTED:
        return OrderPatch.State.REJECTED;
    }
    return null;
  }

  /**
   * Four order types map by name. Any other value gives null.
   */
  public static OrderPatch.Type toOrderType(WebSocketProtos.Order.Type o) {
    switch (o) {
      case LIMIT:
        return OrderPatch.Type.LIMIT;
      case MARKET:
        return OrderPatch.Type.MARKET;
      case STOP_LIMIT:
        return OrderPatch.Type.STOP_LIMIT;
      case STOP_MARKET:
        return OrderPatch.Type.STOP_MARKET;
    }
    return null;
  }

  /**
   * Builds the full order patch. Side, state, type and operator use the mappers above and may be
   * null for unmapped values. Both timestamps are truncated to seconds by toDate.
   */
  public static OrderPatch toOrderPatch(WebSocketProtos.Order e) {
    return new OrderPatch.Builder()
        .id(e.getId())
        .price(e.getPrice())
        .stopPrice(e.getStopPrice())
        .amount(e.getAmount())
        .assetPairName(e.getMarket())
        .side(toOrderSide(e.getSide()))
        .state(toOrderState(e.getState()))
        .type(toOrderType(e.getType()))
        .filledAmount(e.getFilledAmount())
        .filledFees(e.getFilledFees())
        .avgDealPrice(e.getAvgDealPrice())
        .createdAt(toDate(e.getCreatedAt()))
        .updatedAt(toDate(e.getUpdatedAt()))
        .operator(toOrderOperator(e.getOperator()))
        .build();
  }

  public static TickerPatch toTickerPatch(WebSocketProtos.Ticker e) {
    return new TickerPatch.Builder()
        .assetPairName(e.getMarket())
        .open(e.getOpen())
        .high(e.getHigh())
        .low(e.getLow())
        .close(e.getClose())
        .volume(e.getVolume())
        .dailyChange(e.getDailyChange())
        .dailyChangePercent(e.getDailyChangePerc())
        .build();
  }

  /**
   * Any taker side other than BID, including unmapped values, is treated as ASK. The numeric id is
   * turned into a String by concatenation, so id 42 becomes "42".
   */
  public static TradePatch toTradePatch(WebSocketProtos.Trade t) {
    ExchangeSide side = (t.getTakerSide() == WebSocketProtos.Order.Side.BID)
        ? ExchangeSide.BID : ExchangeSide.ASK;
    return new TradePatch.Builder()
        .id(t.getId() + "")
        .price(t.getPrice())
        .amount(t.getAmount())
        .assetPairName(t.getMarket())
        .side(side)
        .createdAt(toDate(t.getCreatedAt()))
        .build();
  }


  /**
   * Keeps only the seconds field and drops nanos. For example seconds=5 with nanos=900000000 gives
   * 5000 ms, not 5900.
   */
  public static Date toDate(Timestamp p) {
    return new Date(p.getSeconds() * 1000L);
  }

}
