package dualsim.common;

/**
 * 替身：宿主SDK的KingCard接口，本项目不调用其任何成员。
 */
public interface IKingCardInterface {
}
