package velnevel;

/** 服务槽位（只被注册） */
public interface ServiceSlotB {
}
