/*
 * Holds one carrom player's state and draws that player's overlays on each frame: the profile
 * frame and name, the pocketed-piece count with optional queen icon, the turn ring around the
 * striker, and, while aiming, a force circle, dotted guide lines and an arrow. touchDown and
 * touchDragged turn a drag into a pixel target point and an aim angle that draw reads on the
 * following frames, and getForce turns a touch point into a shot vector. The striker must be set
 * before setTurn, draw or any touch call, since all of them read it. draw also watches for the
 * striker's body coming to rest and for the turn timer running out, and reports both through the
 * listener.
 */
package com.renreto.carrom.board;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.ai.AI;
import com.renreto.carrom.ai.UtilityFunctions;
import com.renreto.carrom.utils.MyShapeRenderer;
import com.renreto.carrom.utils.ProfileFrame;
import com.renreto.carrom.utils.SpriteAccessor;

import java.util.ArrayList;

public class Player
{

    /**
     * Upper bound, in pixels, on the drag radius from touchDragged; because the force circle's
     * size follows that radius, it also caps the circle and the arrow length.
     */
    private static final float MAX_FORCE_RADIUS = 250;
    /**
     * Stays -1 unless set from outside; only the value 2 matters here, moving both turn rings by
     * -2 pixels on each axis in draw instead of 0 on x and -1 on y.
     */
    public int shootingRectIndex = -1;
    /**
     * Set while the queen is owed but not yet covered; like isQueenCovered, it removes one from
     * the shown count and shows the queen icon, and both mark and unmark methods clear it.
     */
    public boolean haveToCoverQueen;
    float angle;
    /**
     * Pixel anchor of the pocketed-piece display, set by setCoveredPiecePosition; draw treats x
     * below 360 as the left side when offsetting the count text.
     */
    float cx;
    float cy;
    public boolean isQueenCovered;
    public PieceType type;
    boolean isPlayerTurn;
    CarromGame game = (CarromGame) Gdx.app.getApplicationListener();
    /**
     * Pieces this player has pocketed; draw holds this list's lock while reading it, and
     * getPieceForFoul removes entries from it.
     */
    final ArrayList<PieceUserData> coveredPieces = new ArrayList<>();
    Sprite pieceImage;
    Timeline timeline;
    /**
     * Scratch tally that each getCollectedPiecesCount call overwrites.
     */
    int count = 0;
    /**
     * Aim angle from the last touchDragged, reused by draw for both dotted guide lines.
     */
    double radians;
    StrikerUserData striker;
    String id;
    String name;
    private final ProfileFrame frame;
    private final NinePatch arrow;
    private final Sprite forceCircle;
    /**
     * Pixel point the force circle and arrow aim at; touchDown puts it on the striker centre and
     * touchDragged moves it up to MAX_FORCE_RADIUS away.
     */
    private float targetX;
    private float targetY;
    private final Sprite turnCircle;
    private final Sprite redCircle;
    private boolean isArrowVisible;
    private Sprite queenImage;
    private OnMoveCompleteListener listener;
    /**
     * Incremented from outside and reset to zero when draw sees the striker come to rest.
     */
    private int chanceMissCount;
    private AI playerAI;
    private Vector2 points;

    /**
     * Builds every sprite from the game skin, so the application listener and its skin must be
     * ready first; both rings get centred origins so their per-frame rotation spins them in place.
     */
    public Player(String id, String name)
    {
        this.id = id;
        this.name = name;

        frame = new ProfileFrame(game);

        // The arrow region is split with 5-pixel left and right edges, a 30-pixel top and a
        // 5-pixel bottom, so stretching it to the force length keeps the 30-pixel top band
        // unstretched.
        arrow = new NinePatch(game.skin.getRegion("arrow"), 5, 5, 30, 5);
        forceCircle = new Sprite(game.skin.getSprite("Circle"));
        turnCircle = new Sprite(game.skin.getSprite("cricle"));
        turnCircle.setOriginCenter();
        queenImage = game.skin.getSprite("queen");

        redCircle = new Sprite(game.skin.getSprite("circle-red"));
        redCircle.setOriginCenter();
    }

    /**
     * Draws dots of radius 3 from the far end back towards the start, one every space pixels, and
     * stops before the remaining length reaches zero, so no dot lands on the start point. Example:
     * a 300-pixel line with space 20 gets 15 dots, at 300, 280, and so on down to 20 pixels from
     * the start.
     */
    private void drawDottedLine(Batch batch, int space, float startX, float startY, float maxSize, double radians, Color color)
    {
        Vector2 end = UtilityFunctions.getPointsAt(startX, startY, maxSize, radians);

        // The batch has to end before the shape renderer begins, and it is begun again afterwards
        // because the caller keeps drawing with it.
        batch.end();
        game.renderer.begin(MyShapeRenderer.ShapeType.Filled);
        game.renderer.setColor(color);

        Vector2 offset = end.sub(new Vector2(startX, startY));
        float size = offset.len();

        for (int i = 0; i < size; i += space)
        {
            float currSize = size - i;
            // Clamping with equal minimum and maximum rescales offset to exactly currSize while
            // keeping its direction; each step reuses only that direction.
            offset.clamp(currSize, currSize);
            game.renderer.circle(offset.x + startX, offset.y + startY, 3);
        }

        game.renderer.end();
        batch.begin();
    }

    /**
     * Sets the GL line width to 5 and leaves it there for any later line drawing.
     */
    private void drawLine(Batch batch, float startX, float startY, float cx, float cy)
    {
        batch.end();

        Gdx.gl.glLineWidth(5);
        game.renderer.begin(MyShapeRenderer.ShapeType.Line);
        game.renderer.setColor(Color.GREEN);
        game.renderer.line(startX, startY, cx, cy);
        game.renderer.end();
        batch.begin();
    }

    /**
     * Counts only covered pieces whose isCleaningCompleted is true.
     */
    private int getCollectedPiecesCount()
    {
        count = 0;
        for (PieceUserData pud : coveredPieces)
        {
            if (pud.isCleaningCompleted()) count++;
        }
        return count;
    }

    public void addCoveredPiece(PieceUserData pud)
    {
        coveredPieces.add(pud);
    }

    /**
     * Besides drawing, this is where a finished shot and a timeout are detected, so turns only
     * move on while it keeps being called. Only the isLeft pass draws the profile, name and
     * pocketed-piece display, while the striker and aim overlays are drawn for whoever holds the
     * turn.
     */
    public void draw(Batch batch, boolean isLeft)
    {
        if (isLeft)
        {
            frame.draw(batch, isPlayerTurn && !striker.isOnMove());
            // Names are cut to 15 characters; frames past x 360 get right-aligned text ending 10
            // pixels inside the frame, others left-aligned text 8 pixels in.
            game.agency37.draw(batch, name, frame.getX() + (frame.getX() > 360 ? frame.getWidth() - 160 : 8), frame.getY(), 0, Math.min(name.length(), 15), 150, frame.getX() < 360 ? Align.left : Align.right, false);
            synchronized (coveredPieces)
            {
                if (type == null || pieceImage == null || type == PieceType.ANY)
                {
                    // The number drops by one while the queen is covered or owed: for example, 5
                    // cleaned pieces with isQueenCovered set shows 4.
                    game.agency37.draw(batch, (getCollectedPiecesCount() - (isQueenCovered||haveToCoverQueen?1:0)) + "", cx + (cx < 360 ? 30 : 0), cy + 25.5f + game.agency37.getCapHeight() / 2);
                } else
                {
                    batch.draw(pieceImage, cx, cy);
                    game.agency37.draw(batch, (getCollectedPiecesCount() - (isQueenCovered||haveToCoverQueen?1:0)) + "", cx + (cx < 360 ? 60 : -25), cy + 25.5f + game.agency37.getCapHeight() / 2);
                }
                // The queen icon sits just below the count anchor; a covered queen shows only
                // while the list is non-empty, but an owed queen always shows.
                if ((coveredPieces.size() > 0 && isQueenCovered) || haveToCoverQueen)
                {
                    // Sized as the piece image, or as the queen image while no piece image is set.
                    Sprite sizeSprite = pieceImage != null ? pieceImage : queenImage;
                    batch.draw(queenImage, cx, cy - sizeSprite.getHeight(), sizeSprite.getWidth(), sizeSprite.getHeight());
                }
            }
        }
        // The ring hides once a drag has grown the force circle past 51 pixels, or while the
        // striker moves; the circle is zeroed whenever the striker is not being aimed, so the ring
        // comes back after the aim ends.
        if (isPlayerTurn && !striker.isDead() && ((striker.isSelected() && forceCircle.getWidth() > 51) || striker.isOnMove()) == false)
        {
            turnCircle.setPosition((shootingRectIndex == 2 ? -2 : 0) + striker.getBody().getPosition().x * 100 - turnCircle.getWidth() / 2, (shootingRectIndex == 2 ? -2 : -1) + striker.getBody().getPosition().y * 100 - turnCircle.getHeight() / 2);
            // Turning -1 degree per call spins the ring clockwise at a speed tied to the frame
            // rate.
            turnCircle.rotate(-1);

            redCircle.setPosition((shootingRectIndex == 2 ? -2 : 0) + striker.getBody().getPosition().x * 100 - redCircle.getWidth() / 2, (shootingRectIndex == 2 ? -2 : -1) + striker.getBody().getPosition().y * 100 - redCircle.getHeight() / 2);
            redCircle.rotate(-1);

            if (striker.isShotAllowed())
                turnCircle.draw(batch);
            else
                redCircle.draw(batch);
        }

        if (isPlayerTurn && striker.isSelected() && !striker.isOnAdjustMode())
        {
            forceCircle.setPosition(striker.getBody().getPosition().x * 100 - forceCircle.getWidth() / 2, striker.getBody().getPosition().y * 100 - forceCircle.getHeight() / 2);
            // The diameter equals the striker-to-target distance in pixels, which is the drag
            // radius from touchDragged and so at most 250.
            forceCircle.setSize(striker.getBody().getPosition().dst(targetX / 100, targetY / 100) * 100, striker.getBody().getPosition().dst(targetX / 100, targetY / 100) * 100);
            forceCircle.setOriginCenter();
            forceCircle.rotate(-1);
            forceCircle.draw(batch);

            // Guides appear only past 67.5 pixels; since the radius is twice the finger's
            // distance, a drag under about 34 pixels shows only the circle.
            if (forceCircle.getWidth() > 67.5f)
            {
                isArrowVisible = true;
                // White dots run 300 pixels along the aim angle and black ones use a length of
                // -100; both use radians from the last drag.
                drawDottedLine(batch, 20, striker.getBody().getPosition().x * 100, striker.getBody().getPosition().y * 100, 300, radians, Color.WHITE);
                drawDottedLine(batch, 20, striker.getBody().getPosition().x * 100, striker.getBody().getPosition().y * 100, -100, radians, Color.BLACK);

                // The arrow's origin is its bottom centre on the striker and its height is half
                // the force circle; the -90 is needed because the patch's height runs along +y
                // while getAngle measures from +x.
                arrow.draw(batch, striker.getBody().getPosition().x * 100 - arrow.getTotalWidth() / 2, striker.getBody().getPosition().y * 100, arrow.getTotalWidth() / 2, 0, arrow.getTotalWidth(), forceCircle.getHeight() / 2, 1, 1, striker.getAngle(targetX / 100, targetY / 100) - 90);
            } else
            {
                isArrowVisible = false;

            }
        } else
        {
            // Zeroing here keeps the width test in the turn-ring condition false after aiming
            // stops.
            forceCircle.setSize(0, 0);
        }

        if (isPlayerTurn) striker.draw(batch);

        if (isPlayerTurn && striker.isOnMove())
        {
            // Box2D puts a body to sleep once it comes to rest, which is taken as the end of the
            // shot; onMove is cleared before notifying, so the listener already sees a resting
            // striker.
            if (!striker.getBody().isAwake())
            {
                striker.setOnMove(false);
                chanceMissCount = 0;
                if (listener != null)
                    listener.onMoveComplete(this);
            }
        }

        // Fires on every draw call for as long as these conditions hold, not only once.
        if(isPlayerTurn && frame.isTimerEnabled() && !striker.isOnMove() && frame.isTimeOver()){
            if (listener != null)
                listener.onTimeOver(this);
        }

    }

    public int getChanceMissCount()
    {
        return chanceMissCount;
    }

    public ArrayList<PieceUserData> getCoveredPieces()
    {
        return coveredPieces;
    }

    /**
     * Returns the vector from the touch point to the striker in world units, times 110, so it
     * points away from the touch. Example: with the striker at (3, 3) and a touch at pixel (240,
     * 300), the difference is (0.6, 0), giving (66, 0).
     */
    public Vector2 getForce(float x, float y)
    {
        Vector2 v = new Vector2(x / 100, y / 100);
        Vector2 force = new Vector2(striker.getBody().getPosition().x - v.x, striker.getBody().getPosition().y - v.y);
        force.x *= 110;
        force.y *= 110;

        return force;
    }

    public String getName()
    {
        return name;
    }

    /**
     * Removes and returns one pocketed piece: for ANY the first non-queen piece, otherwise the
     * first of this player's type; if none matches it returns null and leaves the list unchanged.
     */
    public PieceUserData getPieceForFoul()
    {
        PieceUserData pud = null;
        if (type == PieceType.ANY)
        {
            for (int i = 0; i < coveredPieces.size(); i++)
            {
                if (coveredPieces.get(i).getType() != PieceType.QUEEN)
                {
                    pud = coveredPieces.get(i);
                    coveredPieces.remove(pud);
                    return pud;
                }
            }
            return null;
        }
        for (int i = 0; i < coveredPieces.size(); i++)
        {
            if (coveredPieces.get(i).getType() == type)
            {
                pud = coveredPieces.get(i);
                coveredPieces.remove(pud);
                break;
            }
        }
        return pud;
    }

    public AI getPlayerAI()
    {
        return playerAI;
    }

    public Sprite getProfileImg()
    {
        return frame != null ? frame.getImage() : null;
    }

    public StrikerUserData getStriker()
    {
        return striker;
    }

    public void icrementChanceMissCount()
    {
        this.chanceMissCount++;
    }

    public boolean isArrowVisible()
    {
        return isArrowVisible;
    }

    public boolean isBot()
    {
        return playerAI != null;
    }

    public boolean isPlayerTurn()
    {
        return isPlayerTurn;
    }

    public void markQueenCovered()
    {
        haveToCoverQueen = false;
        isQueenCovered = true;
    }

    public void resetChanceMissCount()
    {
        this.chanceMissCount = 0;
    }

    public void setCoveredPiecePosition(float cx, float cy)
    {
        this.cx = cx;
        this.cy = cy;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setOnMoveCompleteListener(OnMoveCompleteListener listener)
    {
        this.listener = listener;
    }

    public void setPlayerAI(AI playerAI)
    {
        this.playerAI = playerAI;
    }

    public void setPlayerImage(Sprite sprite)
    {
        frame.setProfilePic(sprite);
    }

    public void setPlayerImagePosition(float x, float y)
    {
        frame.setPosition(x, y);
    }

    public void setStriker(StrikerUserData striker)
    {
        this.striker = striker;
    }

    public void setTimerEnabled(boolean flag){
        frame.setTimerEnabled(flag);
    }

    /**
     * Always clears the striker's selection, so the striker must be set. Gaining the turn restarts
     * the frame timer and starts an endless yoyo tween scaling both rings to 1.2 and back every
     * 0.3 seconds; losing it kills that tween and restores scale 1.
     */
    public void setTurn(boolean isTurn)
    {
        this.isPlayerTurn = isTurn;
        striker.setSelected(false);
        if (this.isPlayerTurn)
        {
            frame.resetTimer();
            timeline = Timeline.createParallel().push(Tween.to(turnCircle, SpriteAccessor.SCALE_XY, .3f).target(1.2f, 1.2f)).push(Tween.to(redCircle, SpriteAccessor.SCALE_XY, .3f).target(1.2f, 1.2f)).repeatYoyo(Tween.INFINITY, 0).start(game.tweenManager);
        } else
        {
            if (timeline != null)
            {
                timeline.kill();
                timeline = null;
                turnCircle.setScale(1);
                redCircle.setScale(1);
            }
        }
    }

    /**
     * Ignores the touch point and puts the target on the striker centre, so the force circle
     * starts at zero size and no guides show until touchDragged moves it.
     */
    public void touchDown(float x, float y)
    {
        targetX = striker.getBody().getPosition().x * 100;
        targetY = striker.getBody().getPosition().y * 100;
    }

    /**
     * The radius is twice the finger's distance from the striker, in pixels, capped at
     * MAX_FORCE_RADIUS: a 60-pixel drag gives 120, while a 200-pixel drag gives 400, which is cut
     * to 250.
     */
    public void touchDragged(float x, float y)
    {
        Vector2 v = new Vector2(x / 100, y / 100);
        float dst = striker.getDistance(v) * 2;
        float radius = dst * 100;
        radius = radius > MAX_FORCE_RADIUS ? MAX_FORCE_RADIUS : radius;

        // Adding 180 aims opposite to the drag. Negating and adding about pi/2 turns the angle
        // into the sin/cos form used for targetX and targetY below.
        angle = (striker.getAngle(v) + 180) % 360;
        // Example: dragging straight left of the striker gives 180 from getAngle, then (180 + 180)
        // % 360 = 0 and radians = 1.57, so sin is about 1 and cos about 0, and the target lands
        // radius pixels to the right.
        radians = -Math.toRadians(angle);
        radians += 1.57f;

        targetX = (float) (striker.getBody().getPosition().x * 100 + radius * Math.sin(radians));
        targetY = (float) (striker.getBody().getPosition().y * 100 + radius * Math.cos(radians));


        // Leaving adjust mode also turns the striker's fixture from a sensor back into a colliding
        // one.
        striker.setOnAdjustMode(false);
    }

    public void unmarkQueenCovered()
    {
        haveToCoverQueen = false;
        isQueenCovered = false;
    }
}
