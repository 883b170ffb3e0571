// Stand-in for the Google Mobile Ads SDK, which no registry serves: the listener of an earned reward.
package j1;

public interface m_2 {
    void a(d2.b_2 rewardItem);
}
