/*
 * Polls stored payment orders on the main thread and settles them. startCheck posts a delayed
 * message to a Handler on the main Looper, and that message runs paymentResult. paymentResult
 * loads orders from PaymentDB and asks Payment.checkOrder for their status. Each settled order is
 * removed from the database and reported to the PaymentDelegate or to checkpoint state. startCheck
 * then schedules the next round with a longer delay tracked in mCheckNum. A missing product list
 * or a failed check retries after a fixed 60 seconds without raising the delay.
 */
package com.talvetro.gc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvetro.gamecenter.bean.Payment;
import com.talvetro.gamecenter.bean.PaymentResult;
import com.talvetro.gamecenter.payment.PaymentAPI;
import com.talvetro.gamecenter.payment.PaymentDB;
import com.talvetro.gamecenter.payment.PaymentDelegate;
import com.talvetro.gamecenter.payment.PaymentError;
import com.talvetro.gamecenter.resource.Item;
import com.talvetro.lib.analysis.SkyNetAgent;
import com.talvetro.lib.internal.ServerError;
import com.talvetro.lib.utils.LogUtil;

import java.util.Iterator;
import java.util.List;

class PaymentChecker {

    private static final String TAG = "PaymentChecker";
    /**
     * Any message reaching this handler starts a check, whatever its what value. startCheck clears
     * all queued messages before posting, which replaces an earlier schedule.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            paymentResult();
        }
    };

    /**
     * Backoff step: set by startCheck and read after a successful check to move one step further.
     */
    private int mCheckNum;
    
    private static final int MSG_START_MONITOR = 100;

    public PaymentChecker(){
    }
    
    public int getCheckNum(){
    	return mCheckNum;
    }
    
    public void setCheckNum(int checkNum){
    	mCheckNum = checkNum;
    }

    private void paymentResult() {
        final PaymentAPI api = PaymentAPI.getInstance(DGCInternal.getInstance().
				getApplicationConext());
        final PaymentDelegate delegate = api.getDelegate();
        // Orders are only matched against items once the product list exists. Until then the check
        // is deferred 60 seconds and mCheckNum stays unchanged.
        if (api.productsList() == null ||api.productsList().size() == 0) {
            // looper again
	        mHandler.sendEmptyMessageDelayed(MSG_START_MONITOR, 60000L);
        } else {
            final List<Payment> orderList = PaymentDB.getInstance(DGCInternal
					.getInstance().
					getApplicationConext()).getAllPayments();
            // With no stored orders nothing is posted again, so polling stays idle until
            // startCheck is called.
            if (orderList != null && orderList.size() > 0) {
                Payment.checkOrder(orderList,
						new Payment.CheckOrderCallback() {
                    @Override
                    public void onSuccess(Object object) {
                    }

                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public void onSuccess(List<PaymentResult> paymentResults) {
                        final int len = paymentResults.size();
						DGCInternal dgcInternal = DGCInternal.getInstance();
                        for (int i = 0; i < len; i++) {
                            final PaymentResult result = paymentResults
									.get(i);
                            final String identify = 
									result.product.identifier;
                            final Item item = 
									api.findItemByIdentifier(identify);

                            final Payment payment = getPaymentByOrderId(
									orderList, result.order_id);

                            // Orders of payment type 9 and 12 are routed to the two
                            // updateCheckpointState overloads instead of to the delegate.
                            final boolean isCheckpoint = (payment != null 
									&& payment.type == 9);
                            final boolean isCheckpointGroup = (payment != 
									null && payment.type == 12);
                            // Status 1 settles a purchase and statuses 3 and 4 settle a failure;
                            // both delete the order so it is not queried again. Any other status
                            // leaves the order in PaymentDB to be checked on the next round.
                            switch (result.status) {
                                case 1:
                                    // 购买成功，从数据库中删除，表示不需要继续查询了
									PaymentDB.getInstance(
											DGCInternal.getInstance()
													.getApplicationConext()).
											deleteRequestOrder(result.order_id);
									
									// The branches are tried in order: checkpoint, checkpoint
									// group, a product id of 13 characters, one of 14 characters,
									// then a locally known item. Only the first match acts.
									if (isCheckpoint) {
										dgcInternal.updateCheckpointState(
												result.cp_id,true);
									} else if (isCheckpointGroup) {
										dgcInternal.updateCheckpointState(
												result.cp_id,result.group_id, 
												true);
									} else if (result.product != null
											&& result.product.id != null
											&& result.product.id.length() == 13) {
                                        // 购买成功，移除订单
										if (delegate != null) {
											delegate.onCustomProductBought(
													result.product.id);
										}
										PaymentDB
												.getInstance(
														DGCInternal
																.getInstance()
																.getApplicationConext())
												.deleteRequestOrder(
														result.order_id);
									} else if (result.product != null
											&& result.product.id != null
											&& result.product.id.length() == 14) {
										if (delegate != null) {
											delegate.onVirtualMoneyBought(
													result.product.id);
										}
                                    } else if (item != null) {
                                        // 购买成功
                                        Item buyItem = null;
										final List<Item> items = 
												api.productsList();
                                        // Entries of the cached productsList are compared by
                                        // identifier, and the first match gets its itemCount
                                        // raised by one and is what the delegate receives. If no
                                        // entry matches, the delegate is skipped but the analytics
                                        // call still runs.
                                        for (final Item aItem : items) {
                                            if (aItem.product.identifier
													.equals(item.product.identifier)) {
                                                aItem.itemCount = aItem.itemCount + 1;
                                                buyItem = aItem;
                                                break;
                                            }
                                        }
                                        if (delegate != null && buyItem != null) {
                                            delegate.onProductPurchased(PaymentAPI.
													toPayableProduct(buyItem));
                                        }
                                        // paymethod is turned into a String by concatenating it
                                        // with "".
                                        SkyNetAgent.onPurchased(
                                                item.product.identifier,
                                                item.product.price, ""
                                                        + result.paymethod);
                                    }

                                    break;
                                case 3:
                                case 4:
                                    // 购买失败，从数据库中删除订单纪录
									PaymentDB.getInstance(
											DGCInternal.getInstance()
													.getApplicationConext())
											.deleteRequestOrder(result.order_id);
									
									// Failure handling mirrors the success branches, but the
									// delegate gets failure callbacks with the "custom_buy_failed"
									// text or PaymentError(-1).
									if (isCheckpoint) {
										dgcInternal.updateCheckpointState(
												result.cp_id,false);
									} else if (isCheckpointGroup) {
										dgcInternal.updateCheckpointState(
												result.cp_id,result.group_id, 
												false);
									} else if (result.product != null
											&& result.product.id != null
											&& result.product.id.length() == 13) {
										if (delegate != null) {
											delegate.onCustomProductBoughtFailed(result.product.id,DGCInternal.getInstance()
											.getString("custom_buy_failed"));
										}
									} else if (result.product != null
											&& result.product.id != null
											&& result.product.id.length() == 14) {
										if (delegate != null) {
											delegate.onVirtualMoneyBoughtFailed(result.product.id,DGCInternal.getInstance()
											.getString("custom_buy_failed"));
										}
									} else if (delegate != null && item != null) {
										delegate.onProductPurchaseFailed(
												PaymentAPI
														.toPayableProduct(item),
												new PaymentError(-1));
									}
                                    break;
                                default:
                                    break;
                            }
                        }

                        // After a processed batch the delay steps up. From checkNum 1 the next
                        // call uses 2 and waits 60 s; later rounds wait 120, 240, 480 and then 600
                        // s.
                        int num = getCheckNum();
						startCheck(num + 1);
                    }

                    @Override
                    public void onFail(ServerError msg) {
                        // looper again
                        mHandler.sendEmptyMessageDelayed(MSG_START_MONITOR, 60000L);
                    }
                });
            }
        }
	}	

    
    /**
	 * Starts the periodic check of pending orders.
	 */
    public void startCheck(){
    	// The first round uses step 1: 2^1*15 gives 30 s, which is raised to the 60 s floor.
    	startCheck(1);
    }
    
	private void startCheck(int checkNum){
		// doubles with each check, kept between 60 and 600 seconds
		long timerSpan = (int) Math.pow(2, checkNum) * 15;
		timerSpan = Math.max(timerSpan, 60);
		timerSpan = Math.min(600, timerSpan);

		LogUtil.e(TAG, "add to the checkList,after "+timerSpan+"seconds will run payment/check");
		// 定时检查是否有未收到返回的购买，防止异步模式下一直无法取到返回数据
		mHandler.removeCallbacksAndMessages(null);
		setCheckNum(checkNum);
		// The delay is in seconds, so it is multiplied by 1000 for the millisecond delay.
		mHandler.sendEmptyMessageDelayed(MSG_START_MONITOR, timerSpan * 1000);
		
	}

	
	/**
	 * Linear search that returns the first payment whose id equals orderid. Returns null when the
	 * list is null or empty, when orderid is null, or when nothing matches.
	 */
	private Payment getPaymentByOrderId(List<Payment> payments,String orderid){
		Payment results = null;
		if (payments != null &&payments.size() > 0 && orderid!=null) {
			Iterator<Payment> iterator = payments.iterator();
			while (iterator.hasNext()) {
				Payment payment = iterator.next();
				if (orderid.equals(payment.id)) {
					results =payment ;
					break;
				}
			}
		}
		return results;
	}
    
}
