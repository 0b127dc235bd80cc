/*
 * Names order states by integer code, each with explanatory text. The codes leave gaps: -5, -3 and
 * -1, then the odd numbers 1 to 9 with 5 and 7 present.
 */
package com.elvinix.share.network.state;

public enum OrderStatus
{
    PAY_FAIL(-5, "支付失败-支付超时-还可以再支付,不一定完成"), CANCEL(-3, "订单取消,可能需要退款,不一定完成"), FAIL(-1, "订单失败-是一种完成状态"), CREATED(1,
            "订单创建-已锁定库存-未支付"), PAYING(2, "支付中-正在支付-超时恢复库存"), PAYED(3, "已支付-未给订单分配具体的资源-等出库"), OUT_STOCK(5, "出库-已给订单分配具体的资源-(如果需要,但是未发送短信)"), DELIVERY(
            7, "发货-资源已发送给用户"), FINISHED(9, "完成-用户已确认或者超过了确认时限-是一种完成状态");

    private int code;
    private String description;

    private OrderStatus(int code, String description)
    {
        this.code = code;
        this.description = description;
    }

    /**
     * A code that falls in a gap, such as 0, 4 or -2, returns null. OrderAdapter sends that null
     * to its failed-transaction label.
     */
    public static OrderStatus fromCode(int code)
    {
        for (OrderStatus value : values())
        {
            if (code == value.getCode()) {
                return value;
            }
        }
        return null;
    }

    public int getCode()
    {
        return this.code;
    }

}
