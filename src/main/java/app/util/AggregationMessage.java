package app.util;

import com.google.protobuf.d0_2;
import com.google.protobuf.f0_2;

/** Wire message: one aggregation (count, sum or avg) under an alias. Setting one kind clears the others. */
public final class AggregationMessage extends f0_2 {
    private static final AggregationMessage DEFAULT = new AggregationMessage();

    private CountMessage count;
    private SumMessage sum;
    private AvgMessage avg;
    private String alias = "";

    public static d0_2 newBuilder() {
        return new d0_2(DEFAULT);
    }

    public static void setCount(AggregationMessage message, CountMessage count) {
        count.getClass();
        message.count = count;
        message.sum = null;
        message.avg = null;
    }

    public static void setSum(AggregationMessage message, SumMessage sum) {
        sum.getClass();
        message.sum = sum;
        message.count = null;
        message.avg = null;
    }

    public static void setAvg(AggregationMessage message, AvgMessage avg) {
        avg.getClass();
        message.avg = avg;
        message.count = null;
        message.sum = null;
    }

    public static void setAlias(AggregationMessage message, String alias) {
        alias.getClass();
        message.alias = alias;
    }

    /** The count, or null if this is not a count. */
    public CountMessage getCount() {
        return count;
    }

    /** The sum, or null if this is not a sum. */
    public SumMessage getSum() {
        return sum;
    }

    /** The average, or null if this is not an average. */
    public AvgMessage getAvg() {
        return avg;
    }

    public String getAlias() {
        return alias;
    }
}
