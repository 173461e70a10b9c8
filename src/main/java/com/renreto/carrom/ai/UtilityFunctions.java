package com.renreto.carrom.ai;

import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.renreto.carrom.board.PieceType;
import com.renreto.carrom.board.PieceUserData;
import com.renreto.carrom.board.Player;

import java.util.ArrayList;
import java.util.List;

/**
 * Geometry and piece-list helpers shared by the board, the players and the AI.
 */
public class UtilityFunctions {

    /**
     * The point length away from (x, y) at the given angle, in the sin-for-x, cos-for-y form, so 0
     * points straight up.
     */
    public static Vector2 getPointsAt(float x, float y, float length, double radians) {
        // An angle of PI / 2 and length 2 from (0, 0) gives (2, 0).
        return new Vector2((float) (x + length * Math.sin(radians)), (float) (y + length * Math.cos(radians)));
    }

    public static boolean intersect(Circle c1, Circle c2) {
        // Circle.overlaps is strict, so circles that only touch do not count as intersecting.
        return c1.overlaps(c2);
    }

    public static boolean circleIntersectRectangle(Rectangle r, Circle c) {
        return Intersector.overlaps(c, r);
    }

    /**
     * ANY matches every piece but the queen, as a free-style player may pocket those.
     */
    public static boolean containsPieceOfType(List<PieceUserData> pieces, PieceType type) {
        // Stops at the first match; an empty list gives false.
        for (int i = 0; i < pieces.size(); i++) {
            if (isOfType(pieces.get(i), type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The pieces of the player's type still in play; pocketed pieces waiting to be cleaned away
     * are left out.
     */
    public static ArrayList<PieceUserData> getPlayerPieces(Player player, List<PieceUserData> pieces) {
        ArrayList<PieceUserData> result = new ArrayList<PieceUserData>();
        for (int i = 0; i < pieces.size(); i++) {
            // Dead pieces are dropped here even when the caller has already filtered them.
            if (!pieces.get(i).isDead() && isOfType(pieces.get(i), player.type)) {
                result.add(pieces.get(i));
            }
        }
        return result;
    }

    private static boolean isOfType(PieceUserData piece, PieceType type) {
        return type == PieceType.ANY ? piece.getType() != PieceType.QUEEN : piece.getType() == type;
    }
}
