/*
 * LocalReportService that also stores the host's OuterSharkInterface; every ReportService method
 * is inherited unchanged.
 */
package velnevel;

import tmsdk.common.OuterSharkInterface;

/** 使用宿主网络通道时的上报服务，行为同LocalReportService */
public class OuterReportService extends LocalReportService {
    private final OuterSharkInterface outer;

    /** 保存宿主的网络通道 */
    public OuterReportService(OuterSharkInterface outer) {
        this.outer = outer;
    }
}
