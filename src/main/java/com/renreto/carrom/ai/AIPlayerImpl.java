package com.renreto.carrom.ai;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.renreto.carrom.board.CarromBoard;
import com.renreto.carrom.board.PieceType;
import com.renreto.carrom.board.PieceUserData;
import com.renreto.carrom.board.Player;
import com.renreto.carrom.board.StrikerUserData;

import java.util.ArrayList;

import net.dermetfan.gdx.physics.box2d.Box2DUtils;

/**
 * The CPU opponent. For each of its pieces and each pocket it aims the striker at the ghost-ball
 * contact point, the piece centre pushed back from the pocket by both radii, from a free spot on
 * its baseline with a clear path, and gives the striker the speed that carries the piece into the
 * pocket under the bodies' linear damping. Shots are ranked in tiers, then by launch speed: a
 * clear pocket line, a blocked one, a straight hit on a piece along a clear path, and a blocked
 * straight hit. All lengths are physics units (pixels / 100) and speeds are units per second.
 */
public class AIPlayerImpl implements AI {

    /**
     * A full pull by a human player launches the striker at about 29 units per second.
     */
    private static final float MAX_SPEED = 25f;
    /**
     * Cuts thinner than about 75 degrees are too unreliable to play.
     */
    private static final float MIN_CUT_COS = 0.25f;
    /**
     * Striker spots tried along the baseline.
     */
    private static final int STEPS = 40;
    /**
     * How far a straight hit pushes the piece when no pocket can be played.
     */
    private static final float PUSH_DISTANCE = 1f;

    /**
     * Half the body's width, so every body is treated as round; all clearance tests below rely on
     * this.
     */
    private static float radius(Body body) {
        return Box2DUtils.width(body) / 2;
    }

    /**
     * True when a circle of the given radius can move from one point to another without touching
     * any piece but the ignored one.
     */
    private static boolean isClear(Vector2 from, Vector2 to, float r, ArrayList<PieceUserData> pieces,
            PieceUserData ignore) {
        for (PieceUserData q : pieces) {
            // The test is strict, so a path that only grazes a piece still counts as clear.
            if (q != ignore && Intersector.distanceSegmentPoint(from, to, q.getBody().getPosition())
                    < r + radius(q.getBody())) {
                return false;
            }
        }
        return true;
    }

    /**
     * No piece is ignored here, so the striker spot must not overlap any piece still in play.
     */
    private static boolean isFree(Circle striker, ArrayList<PieceUserData> pieces) {
        for (PieceUserData q : pieces) {
            Vector2 pos = q.getBody().getPosition();
            if (UtilityFunctions.intersect(striker, new Circle(pos.x, pos.y, radius(q.getBody())))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Shot getShot(ArrayList<PieceUserData> pieces, StrikerUserData striker, CarromBoard board, Player player) {
        ArrayList<PieceUserData> onBoard = new ArrayList<PieceUserData>();
        PieceUserData queen = null;
        for (PieceUserData p : pieces) {
            if (!p.isDead()) {
                onBoard.add(p);
                if (p.getType() == PieceType.QUEEN) {
                    queen = p;
                }
            }
        }
        ArrayList<PieceUserData> targets = UtilityFunctions.getPlayerPieces(player, onBoard);
        // The board sends back a queen pocketed before any own piece, and penalises the last own
        // piece going down while the queen is still out.
        if (queen != null && !player.getCoveredPieces().isEmpty()) {
            // With one own piece left, only the queen is offered, so that last piece is not
            // pocketed while the queen is still out.
            if (targets.size() == 1) {
                targets.clear();
            }
            targets.add(queen);
        }

        Body s = striker.getBody();
        // cs and cp are linear dampings, and turn a distance into the launch speed needed to cover
        // it.
        float rs = radius(s), cs = s.getLinearDamping();
        Rectangle rect = board.shootingRect[player.shootingRectIndex];
        Rectangle bounds = board.boundsRect;
        // Every striker spot lies on the horizontal centre line of the shooting rectangle.
        Circle start = new Circle(0, rect.y + rect.height / 2, rs);
        Vector2 from = new Vector2(), contact = new Vector2(), dir = new Vector2(), aim = new Vector2();
        Best best = new Best();

        for (int i = 0; i <= STEPS; i++) {
            // Spots run from rect.x + rs to the right edge minus rs, so the striker never
            // overhangs the baseline; i = STEPS lands on the right end. With width 4 and rs 0.2
            // the spots are 0.09 apart.
            start.x = rect.x + rs + (rect.width - 2 * rs) * i / STEPS;
            if (!isFree(start, onBoard)) {
                continue;
            }
            from.set(start.x, start.y);
            for (PieceUserData target : targets) {
                Body t = target.getBody();
                Vector2 p = new Vector2(t.getPosition());
                float rp = radius(t), cp = t.getLinearDamping();
                // Head-on, a striker arriving at speed v leaves the piece at k * v along the line
                // of centres; Box2D mixes restitution by taking the larger one.
                float e = Math.max(s.getFixtureList().get(0).getRestitution(),
                        t.getFixtureList().get(0).getRestitution());
                // With equal masses and e = 0.5, k = 0.75, so a striker arriving at 4 units per
                // second sends the piece off at 3.
                float k = (1 + e) * s.getMass() / (s.getMass() + t.getMass());

                // Linear damping c slows a body by c for each unit it travels, so a body launched
                // at v0 stops after v0 / c.
                contact.set(p).sub(from).nor().scl(-(rs + rp)).add(p);
                // The piece needs cp * PUSH_DISTANCE, the striker k times less than that on
                // arrival, plus cs per unit of approach. With cp 2, k 0.75, approach 3 and cs 1
                // this gives 2 / 0.75 + 3, about 5.67.
                float speed = cp * PUSH_DISTANCE / k + cs * from.dst(contact);
                // A straight hit is offered for every target at every spot, so tiers 2 and 3 only
                // win when no pocket shot survives.
                best.offer(isClear(from, contact, rs, onBoard, target) ? 2 : 3, speed, target, from, contact);

                for (Circle hole : board.holes) {
                    // dir runs from the piece to the pocket, and contact sits rs + rp behind the
                    // piece on that line.
                    dir.set(hole.x, hole.y).sub(p).nor();
                    contact.set(dir).scl(-(rs + rp)).add(p);
                    // The striker must fit inside the cushions at the contact point.
                    if (contact.x < bounds.x + rs || contact.y < bounds.y + rs
                            || contact.x > bounds.x + bounds.width - rs || contact.y > bounds.y + bounds.height - rs) {
                        continue;
                    }
                    aim.set(contact).sub(from).nor();
                    // cos 1 is a full hit; a thinner cut than MIN_CUT_COS is dropped.
                    float cos = aim.dot(dir);
                    if (cos < MIN_CUT_COS || !isClear(from, contact, rs, onBoard, target)) {
                        continue;
                    }
                    // Only the cos part of the striker's speed acts along the line of centres, so
                    // a cut at cos 0.5 needs twice the speed of a full hit.
                    float strike = cp * p.dst(hole.x, hole.y) / (k * cos);
                    speed = strike + cs * from.dst(contact);
                    // After the hit the striker keeps its sideways speed and part of its forward
                    // speed; a path that then runs over a pocket risks a foul.
                    Vector2 after = new Vector2(aim).scl(strike)
                            .mulAdd(dir, -strike * cos * k * t.getMass() / s.getMass()).scl(1 / cs).add(contact);
                    // A pocket shot that is too fast or has a blocked piece-to-pocket line falls
                    // to tier 1 and is not thrown away.
                    boolean clean = speed <= MAX_SPEED
                            && isClear(p, new Vector2(hole.x, hole.y), rp, onBoard, target);
                    for (Circle h : board.holes) {
                        clean &= Intersector.distanceSegmentPoint(contact.x, contact.y, after.x, after.y, h.x, h.y)
                                >= h.radius + rs;
                    }
                    best.offer(clean ? 0 : 1, speed, target, from, contact);
                }
            }
        }
        if (best.target == null) {
            return null;
        }

        // The launch speed is capped at MAX_SPEED, so a chosen shot above the cap is played weaker
        // than planned.
        Vector2 velocity = new Vector2(best.contact).sub(best.from).nor();
        // side is one striker radius across the aim, so path is the band the striker sweeps from
        // its spot to the contact point.
        Vector2 side = new Vector2(velocity).rotate90(1).scl(rs);
        Polygon path = new Polygon(new float[]{best.from.x + side.x, best.from.y + side.y,
                best.contact.x + side.x, best.contact.y + side.y, best.contact.x - side.x, best.contact.y - side.y,
                best.from.x - side.x, best.from.y - side.y}, Color.WHITE);
        return new Shot(best.from.x, best.from.y, velocity.scl(Math.min(best.speed, MAX_SPEED)), best.target, path);
    }

    /**
     * The best shot so far: the lowest tier wins, then the lowest launch speed.
     */
    private static class Best {
        final Vector2 from = new Vector2(), contact = new Vector2();
        PieceUserData target;
        int tier = Integer.MAX_VALUE;
        float speed;

        void offer(int tier, float speed, PieceUserData target, Vector2 from, Vector2 contact) {
            // tier starts at Integer.MAX_VALUE, so the first offer always wins. On equal speed in
            // the same tier the earlier offer stays, which means the leftmost spot and the earlier
            // target.
            if (tier < this.tier || tier == this.tier && speed < this.speed) {
                this.tier = tier;
                this.speed = speed;
                this.target = target;
                this.from.set(from);
                this.contact.set(contact);
            }
        }
    }
}
