package velnevel;

/** 服务槽位实现，不持有任何东西 */
public class ServiceSlotCImpl implements ServiceSlotC {
}
