package unnamed;

import com.xmiles.game.commongamenew.drama.data.WithdrawItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The withdraw list and the user's points as the server last reported them.
 */
public final class WithdrawRepository {

    /**
     * Points that make one yuan.
     */
    private static final int POINT_RATE = 10000;

    public static List<WithdrawItem> withdrawItems = new ArrayList<>();

    public static long currentPoints;

    public static boolean withdrawLocked;

    public static List<WithdrawItem> getWithdrawItems() {
        return withdrawItems;
    }

    public static long getCurrentPoints() {
        return currentPoints;
    }

    public static boolean isWithdrawLocked() {
        return withdrawLocked;
    }

    public static int getPointRate() {
        return POINT_RATE;
    }

    public static int getCurrentLevel() {
        return DramaPrefs.INSTANCE.getUserLevel();
    }
}
