/*
 * Runs a top-down carrom table as a Box2D world, drawn through the board sprite, with pixel
 * positions divided by 100 to get world metres. initialize builds the cushions, pockets, pieces
 * and strikers and picks who starts. A human shot comes from touchDown, touchDragged and touchUp;
 * an AI shot comes from makeAIMove through AiMoveCallback and drawShotWithArrow. The contact
 * listener marks pocketed pieces and striker fouls during the physics step. When a player reports
 * onMoveComplete, a flag is set, and the next draw runs handleOnMoveComplete to apply fouls, queen
 * covering, turn change and game over. draw also removes pocketed bodies after their animation and
 * steps the world once per frame.
 */
package com.renreto.carrom.board;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.renreto.carrom.CarromGame;
import com.renreto.carrom.ai.AI;
import com.renreto.carrom.ai.AIPlayerImpl;
import com.renreto.carrom.ai.Polygon;
import com.renreto.carrom.ai.Shot;
import com.renreto.carrom.ai.UtilityFunctions;
import com.renreto.carrom.dialogs.NoCoinsAlertDialog;
import com.renreto.carrom.screens.GameScreen;
import com.renreto.carrom.screens.HelpScreen;
import com.renreto.carrom.screens.HomeScreen;
import com.renreto.carrom.sound.SoundManager;
import com.renreto.carrom.utils.BodyAccessor;
import com.renreto.carrom.utils.MyBox2dUtils;
import com.renreto.carrom.utils.MyShapeRenderer;
import com.renreto.carrom.utils.SpriteAccessor;
import com.renreto.carrom.utils.StrikerBarAccessor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.dermetfan.gdx.physics.box2d.Box2DUtils;

public class CarromBoard extends Sprite implements OnMoveCompleteListener {

    private static final int MAX_FPS = 60;
    private static final int MIN_FPS = (int) (MAX_FPS * .75f);
    private static final float MAX_TIME_PER_FRAME = 2f / MAX_FPS;
    private static final int VELOCITY_ITERS = 8, POSITION_ITERS = 3;
    /**
     * 60 / 45 is integer division and gives 1, so MAX_STEPS is 2.
     */
    private static final float MAX_STEPS = 1f + MAX_FPS / MIN_FPS;
    /**
     * 0.17 world metres, which is 17 pixels at the 100-pixels-per-metre scale used throughout.
     */
    private static final float PIECE_RADIUS = 1.7f / 10.0f;
    public static final float TIME_STEP = 1f / MAX_FPS;
    /**
     * Taken from the running application when the board is built; the constructor reads game.skin,
     * so the listener must be a CarromGame.
     */
    CarromGame game = (CarromGame) Gdx.app.getApplicationListener();
    /**
     * After createPieces, index 0 is the queen, 1 to 6 are the inner ring and 7 to 18 the outer
     * ring; rotatePieces depends on this order. Adds and removals in addPieceToTable,
     * putQueenOnTable and draw lock on this list.
     */
    final ArrayList<PieceUserData> pieceList = new ArrayList<PieceUserData>();
    private ArrayList<PieceUserData> pieceToBeAdded = new ArrayList<PieceUserData>();
    /**
     * Locked while drawn; entries are removed by a tween callback when their fade ends.
     */
    final ArrayList<Sprite> collideSprites = new ArrayList<Sprite>();
    private Body bottomRightPocket;
    private Body bottomLeftPocket;
    private Body topRightPocket;
    private Body topLeftPocket;
    private Body leftLine;
    private Body rightLine;
    private Body topLine;
    private Body bottomLine;
    /**
     * Set together with foulStriker by the contact listener. A non-null foulStriker marks a foul
     * that is pending until handleOnMoveComplete clears both.
     */
    private PocketUserData foulPocket;
    private StrikerUserData foulStriker;
    private final Sprite msgBg;
    /**
     * Goes true on the first shot. Until then handlePieceAdjustment lets the pieces be rotated.
     */
    private boolean isFirstHitMade;
    private final StrikerBar strikerBar;
    /**
     * The AI shot shown by drawPolygons; cleared once the AI shot is fired.
     */
    private Shot selectedShot;
    public Player topPlayer, bottomPlayer;
    /**
     * AI debug outlines in world metres. Drawn only on the top player's turn while the striker is
     * still.
     */
    private List<Polygon> polygons;
    private boolean isBlackNWhite;
    private boolean gameOverMarked;
    private String theme;
    private PlayMode playMode;
    /**
     * The area inside the four cushion centres, in metres; set by createOuterLines.
     */
    public Rectangle boundsRect;
    /**
     * In pixels, unlike boundsRect, holes and shootingRect, which are in metres.
     */
    public Circle centerCircle;
    /**
     * Built by generateShootingRectangle in metres: 0 is the bottom baseline, 1 the left, 2 the
     * top and 3 the right. The players use 0 and 2.
     */
    public Rectangle[] shootingRect;
    /**
     * Order: bottom-left, top-left, top-right, bottom-right.
     */
    public Circle[] holes;
    private boolean isOnTutorialMode;
    /**
     * haveToHandleOnMoveComplete is set by onMoveComplete and cleared in draw. This runs the rules
     * on the render loop, outside world.step.
     */
    private boolean haveToAddQueenOnTable, haveToHandleOnMoveComplete;
    private float rotateAngle;
    /**
     * Pieces pocketed since the current shot began, in pocketing order. The queen check in
     * handleOnMoveComplete reads that order.
     */
    ArrayList<PieceUserData> collectedInSingleShot = new ArrayList<PieceUserData>();
    float physicsTimeLeft;
    private final float centreCircleRadius;
    private World world;
    private OrthographicCamera worldCamera;
    private Box2DDebugRenderer debugRenderer;

    /**
     * The constructor sets up the world, sprites and both players. Bodies are created later by
     * initialize or initForTutorial, which must run before draw.
     */
    public CarromBoard(Sprite sprite, boolean isBlackNWhite, String theme) {
        super(sprite);
        this.isBlackNWhite = isBlackNWhite;
        centreCircleRadius = getWidth() * 0.14f;
        // Zero gravity because the table is seen from above; only damping slows the bodies.
        world = new World(new Vector2(0, 0), true);
        worldCamera = new OrthographicCamera();
        // 7.2 by 12.8 metres matches a 720 by 1280 pixel layout at 100 pixels per metre, so the
        // debug shapes line up with the sprites.
        worldCamera.setToOrtho(false, 7.2f, 12.8f);
        worldCamera.update();
        debugRenderer = new Box2DDebugRenderer();
        // Continuous collision, together with bullet bodies, stops fast pieces from passing
        // through the thin cushion boxes in one step.
        world.setContinuousPhysics(true);
        world.setContactListener(new ContactListener() {

            @Override
            public void beginContact(Contact contact) {
                final Fixture fixtureA = contact.getFixtureA();
                final Fixture fixtureB = contact.getFixtureB();
                // A click sounds for striker-piece and piece-piece contacts, but only while some
                // striker is moving.
                if ((fixtureA.getBody().getUserData() instanceof StrikerUserData
                        && fixtureB.getBody().getUserData() instanceof PieceUserData)
                        || (fixtureA.getBody().getUserData() instanceof PieceUserData
                        && fixtureB.getBody().getUserData() instanceof StrikerUserData)
                        || (fixtureA.getBody().getUserData() instanceof PieceUserData
                        && fixtureB.getBody().getUserData() instanceof PieceUserData)) {
                    if (bottomPlayer != null && bottomPlayer.getStriker() != null
                            && bottomPlayer.getStriker().isOnMove()) {
                        SoundManager.playCollisionSound();
                    } else if (topPlayer != null && topPlayer.getStriker() != null
                            && topPlayer.getStriker().isOnMove()) {
                        SoundManager.playCollisionSound();
                    }
                }
                // Either fixture can be the pocket, so both orders are checked. A piece reaching a
                // pocket is scored; the striker reaching one may be a foul.
                if (fixtureA.getBody().getUserData() instanceof PocketUserData) {
                    if (fixtureB.getBody().getUserData() instanceof PieceUserData) {
                        onPieceCovered((PieceUserData) fixtureB.getBody().getUserData(),
                                (PocketUserData) fixtureA.getBody().getUserData());
                    } else if (fixtureB.getBody().getUserData() instanceof StrikerUserData) {
                        foul((PocketUserData) fixtureA.getBody().getUserData(),
                                (StrikerUserData) fixtureB.getBody().getUserData());
                    }
                } else if (fixtureB.getBody().getUserData() instanceof PocketUserData) {
                    if (fixtureA.getBody().getUserData() instanceof PieceUserData) {
                        onPieceCovered((PieceUserData) fixtureA.getBody().getUserData(),
                                (PocketUserData) fixtureB.getBody().getUserData());
                    } else if (fixtureA.getBody().getUserData() instanceof StrikerUserData) {
                        foul((PocketUserData) fixtureB.getBody().getUserData(),
                                (StrikerUserData) fixtureA.getBody().getUserData());
                    }
                } else if (fixtureA.getBody().getUserData() instanceof PieceUserData) {
                    if (fixtureB.getBody().getUserData() instanceof PieceUserData) {

                    }
                }
            }

            @Override
            public void endContact(Contact contact) {

            }

            @Override
            public void postSolve(Contact contact, ContactImpulse impulse) {

            }

            @Override
            public void preSolve(Contact contact, Manifold manifold) {

            }
        });

        // Sprite names for the striker knob carry the theme parameter. The theme field is not set
        // here; initialize sets it.
        msgBg = new Sprite(game.skin.getSprite("help-black-strip"));
        strikerBar = new StrikerBar(new Sprite(game.skin.getSprite("bar")),
                new Sprite(game.skin.getSprite("sticker" + theme)),
                new Sprite(game.skin.getSprite("stricker_bar_glow")));
        strikerBar.setSize(strikerBar.getWidth() * 1.1f, strikerBar.getHeight());
        // x 360 is half of the 720-pixel width that the 7.2-metre world camera covers, so the bar
        // is centred.
        strikerBar.setPosition(360 - strikerBar.getWidth() / 2, 180);
        // The bottom player is the local user. The top player starts as "CPU" until setPlayMode
        // renames it for the mode.
        bottomPlayer = new Player("101", game.getPlayerName());
        topPlayer = new Player("102", "CPU");
        bottomPlayer.setPlayerImagePosition(5, getY() + getHeight() + 300);
        topPlayer.setPlayerImagePosition(605, getY() + getHeight() + 300);
        bottomPlayer.setCoveredPiecePosition(120, getY() + getHeight() + 330);
        topPlayer.setCoveredPiecePosition(550, getY() + getHeight() + 330);
        bottomPlayer.setPlayerImage(game.skin.getSprite("player_pic"));
        topPlayer.setPlayerImage(game.skin.getSprite("cpu_pic"));
        // Both players report the end of a shot or a timeout back to this board.
        bottomPlayer.setOnMoveCompleteListener(this);
        topPlayer.setOnMoveCompleteListener(this);
    }

    /**
     * Returns a piece to the table as a new body at a free spot near the centre; only the piece's
     * type and sprite are reused. The queen is skipped because putQueenOnTable restores it. A
     * colour that already has 9 pieces counted by isValid is skipped too.
     */
    private void addPieceToTable(PieceUserData piece) {
        synchronized (pieceList) {
            if (isValid(piece) && piece.getType() != PieceType.QUEEN) {
                boolean isBlack = piece.getType() == PieceType.BLACK;
                PieceUserData p = createPiece(PIECE_RADIUS, isBlack, piece.getSprite());
                final Vector2 position = getAvailablePositionInCenter(getCircleFor(p.getBody()));
                p.getBody().setTransform(position.x, position.y, 0);
                pieceList.add(p);
            }
        }

    }

    /**
     * Flips the turn. If neither player had the turn, the bottom player gets it.
     */
    private void changeTurn() {
        if (bottomPlayer.isPlayerTurn) {
            bottomPlayer.setTurn(false);
            topPlayer.setTurn(true);
        } else {
            topPlayer.setTurn(false);
            bottomPlayer.setTurn(true);
        }
    }

    /**
     * Starts an AI move only when the game is running and the player to move has an AI.
     */
    private void checkForBotMove() {
        if (gameOverMarked) {
            return;
        }
        Player player = null;
        if (bottomPlayer.isPlayerTurn) {
            player = bottomPlayer;
        } else if (topPlayer.isPlayerTurn) {
            player = topPlayer;
        }

        if (player != null && player.getPlayerAI() != null) {
            makeAIMove(player);
        }
    }

    /**
     * Builds four static cushion boxes. Sizes are half-extents: each long side is 92% of the
     * board's width or 88% of its height, and the thickness is 0.02 metres. The horizontal lines
     * sit 6% in from the top and bottom edges, the vertical ones 2.8% in from the sides. Example:
     * a 720-pixel board at x 0 puts bottomLine's centre at x 3.6 with a half-length of 3.312
     * metres.
     */
    private void createOuterLines() {

        bottomLine = MyBox2dUtils.createBox(world, (0.92f * (getWidth() / 100)) / 2, 0.01f, 0,
                BodyDef.BodyType.StaticBody, false);
        bottomLine.setTransform((getX() + getWidth() / 2) / 100, (getY() + (getHeight() * 0.06f)) / 100, 0);

        leftLine = MyBox2dUtils.createBox(world, 0.01f, ((getHeight() * .88f) / 100) / 2, 0, BodyDef.BodyType.StaticBody,
                false);
        leftLine.setTransform((getX() + getWidth() * 0.028f) / 100, (getY() + getHeight() / 2) / 100, 0);
        topLine = MyBox2dUtils.createBox(world, (0.92f * (getWidth() / 100)) / 2, 0.01f, 0,
                BodyDef.BodyType.StaticBody, false);
        topLine.setTransform((getX() + getWidth() / 2) / 100, (getY() + getHeight() - (getHeight() * 0.06f)) / 100, 0);

        rightLine = MyBox2dUtils.createBox(world, 0.01f, ((getHeight() * .88f) / 100) / 2, 0, BodyDef.BodyType.StaticBody,
                false);
        rightLine.setTransform((getX() + getWidth() - (getWidth() * 0.028f)) / 100, (getY() + getHeight() / 2) / 100,
                0);

        // Cushions return 60% of the incoming normal speed, the same restitution as the pieces.
        bottomLine.getFixtureList().get(0).setRestitution(0.60f);
        leftLine.getFixtureList().get(0).setRestitution(0.60f);
        topLine.getFixtureList().get(0).setRestitution(0.60f);
        rightLine.getFixtureList().get(0).setRestitution(0.60f);
        centerCircle = new Circle(getX() + getWidth() / 2, getY() + getHeight() / 2, centreCircleRadius);
        // Built from the line centres, so it runs from the left line to the right line and from
        // the bottom line to the top line.
        boundsRect = new Rectangle(leftLine.getPosition().x, bottomLine.getPosition().y,
                (rightLine.getPosition().x - leftLine.getPosition().x),
                (topLine.getPosition().y - bottomLine.getPosition().y));
        bottomLine.setUserData(new BoundryUserData());
        leftLine.setUserData(new BoundryUserData());
        topLine.setUserData(new BoundryUserData());
        rightLine.setUserData(new BoundryUserData());
    }

    /**
     * Creates a dynamic circle body and wraps it in user data, with its own copy of the sprite.
     * Damping of 4.3 brings pieces to rest soon after a hit; bullet mode adds continuous collision
     * against other moving bodies.
     */
    private PieceUserData createPiece(float radius, boolean isBlack, Sprite sprite) {
        Body piece = MyBox2dUtils.createCircle(world, radius, 0.6f, BodyDef.BodyType.DynamicBody, false);
        Fixture fixture = piece.getFixtureList().get(0);
        fixture.setFriction(0.3f);
        fixture.setRestitution(0.60f);
        piece.setLinearDamping(4.3f);
        piece.setAngularDamping(4.3f);
        piece.setBullet(true);
        PieceUserData userData = new PieceUserData(piece, isBlack ? PieceType.BLACK : PieceType.WHITE, new Sprite(sprite));
        piece.setUserData(userData);
        return userData;
    }

    /**
     * Lays out the queen at the centre, then an inner ring of 6 pieces, then an outer ring of 12.
     * Angles are measured from straight up, because sin gives x and cos gives y. Colours alternate
     * starting with white. After the 6 inner pieces isBlack is false again, so the outer ring
     * starts with white too. That gives 9 white and 9 black, the limit that isValid checks.
     */
    private void createPieces(String theme) {
        Sprite black = game.skin.getSprite("black" + theme),
                white = game.skin.getSprite("white" + theme);
        boolean isBlack = false;
        createQueenPiece(PIECE_RADIUS, theme);
        for (int i = 0; i < 6; i++) {
            double angle = -45 + 60 * i;
            float pX, pY;
            // Inner ring: 60-degree steps from -45 degrees, at one piece radius from the centre.
            pX = (float) ((getX() + getWidth() / 2) / 100 + PIECE_RADIUS * Math.sin(Math.toRadians(angle)));
            pY = (float) ((getY() + getHeight() / 2) / 100 + PIECE_RADIUS * Math.cos(Math.toRadians(angle)));
            PieceUserData piece = createPiece(PIECE_RADIUS, isBlack, isBlack ? black : white);
            piece.getBody().setTransform(pX, pY, 0);
            pieceList.add(piece);
            isBlack = !isBlack;
        }

        for (int i = 0; i < 12; i++) {
            double angle = -45 + 30 * i;
            float pX, pY;
            // Outer ring: 30-degree steps from -45 degrees. Even i gives 4 radii and odd i gives
            // 3.5. Example: i 0 is at 4 × 0.17 = 0.68 metres and i 1 at 0.595 metres.
            pX = (float) ((getX() + getWidth() / 2) / 100
                    + ((i + 1) % 2 == 0 ? 3.5f : 4) * PIECE_RADIUS * Math.sin(Math.toRadians(angle)));
            pY = (float) ((getY() + getHeight() / 2) / 100
                    + ((i + 1) % 2 == 0 ? 3.5f : 4) * PIECE_RADIUS * Math.cos(Math.toRadians(angle)));
            PieceUserData piece = createPiece(PIECE_RADIUS, isBlack, isBlack ? black : white);
            piece.getBody().setTransform(pX, pY, 0);
            pieceList.add(piece);
            isBlack = !isBlack;
        }
    }

    /**
     * Places four pocket circles of radius 0.12 metres, 7% in from the sides and 10% in from the
     * top and bottom. It also builds matching holes circles from each body's width, in metres.
     */
    private void createPockets() {
        holes = new Circle[4];
        bottomLeftPocket = MyBox2dUtils.createCircle(world, 0.12f, 0, BodyDef.BodyType.StaticBody, true);
        bottomLeftPocket.setTransform((getX() + getWidth() * 0.07f) / 100, (getY() + getHeight() * 0.100f) / 100, 0);
        bottomLeftPocket.setUserData(new PocketUserData(bottomLeftPocket, PocketUserData.PocketPosition.BOTTOM_LEFT));

        bottomRightPocket = MyBox2dUtils.createCircle(world, 0.12f, 0, BodyDef.BodyType.StaticBody, true);
        bottomRightPocket.setTransform((getX() + getWidth() - (getWidth() * 0.07f)) / 100,
                (getY() + getHeight() * 0.100f) / 100, 0);
        bottomRightPocket.setUserData(new PocketUserData(bottomRightPocket, PocketUserData.PocketPosition.BOTTOM_RIGHT));

        topLeftPocket = MyBox2dUtils.createCircle(world, 0.12f, 0, BodyDef.BodyType.StaticBody, true);
        topLeftPocket.setTransform((getX() + getWidth() * 0.07f) / 100,
                (getY() + getHeight() - (getHeight() * 0.100f)) / 100, 0);
        topLeftPocket.setUserData(new PocketUserData(topLeftPocket, PocketUserData.PocketPosition.TOP_LEFT));

        topRightPocket = MyBox2dUtils.createCircle(world, 0.12f, 0, BodyDef.BodyType.StaticBody, true);
        topRightPocket.setTransform((getX() + getWidth() - (getWidth() * 0.07f)) / 100,
                (getY() + getHeight() - (getHeight() * 0.100f)) / 100, 0);
        topRightPocket.setUserData(new PocketUserData(topRightPocket, PocketUserData.PocketPosition.TOP_RIGHT));

        holes[0] = new Circle(bottomLeftPocket.getPosition().x, bottomLeftPocket.getPosition().y,
                Box2DUtils.width(bottomLeftPocket) / 2);
        holes[1] = new Circle(topLeftPocket.getPosition().x, topLeftPocket.getPosition().y,
                Box2DUtils.width(topLeftPocket) / 2);
        holes[2] = new Circle(topRightPocket.getPosition().x, topRightPocket.getPosition().y,
                Box2DUtils.width(topRightPocket) / 2);
        holes[3] = new Circle(bottomRightPocket.getPosition().x, bottomRightPocket.getPosition().y,
                Box2DUtils.width(bottomRightPocket) / 2);
    }

    /**
     * The piece is created as white and then retyped as QUEEN. It is appended to pieceList at the
     * exact centre, with no check for overlap.
     */
    private void createQueenPiece(float radius, String theme) {
        PieceUserData queen = createPiece(radius, false, game.skin.getSprite("queen" + theme));
        queen.getBody().setTransform((getX() + getWidth() / 2) / 100, (getY() + getHeight() / 2) / 100, 0);
        queen.setType(PieceType.QUEEN);
        pieceList.add(queen);
    }

    /**
     * The striker is larger than a piece (0.25 metres), with more friction and much less bounce.
     * The start point (3.6, 5) is replaced when resetStrikerPosition runs.
     */
    private StrikerUserData createStriker(String theme) {
        Body striker = MyBox2dUtils.createCircle(world, 2.5f / 10, 0.4f, BodyDef.BodyType.DynamicBody, false);
        striker.setTransform(3.6f, 5, 0);
        StrikerUserData strikerUserData = new StrikerUserData(striker, new Sprite(game.skin.getSprite("sticker" + theme)));
        striker.setUserData(strikerUserData);
        Fixture fixture = strikerUserData.getBody().getFixtureList().get(0);
        fixture.setFriction(0.6f);
        fixture.setRestitution(0.1f);
        striker.setLinearDamping(4.0f);
        striker.setAngularDamping(4.0f);
        striker.setBullet(true);
        return strikerUserData;
    }

    private void drawCollideSprites(Batch batch) {
        synchronized (collideSprites) {
            for (Sprite s : collideSprites) {
                s.draw(batch);
            }
        }
    }

    /**
     * A shape renderer cannot draw inside an open batch. So the batch is ended, the world camera
     * (metres) is used for the outlines, and then the pixel camera and the batch are restored in
     * that order.
     */
    private void drawPolygons(Batch batch) {
        batch.end();
        game.renderer.setProjectionMatrix(worldCamera.combined);
        game.renderer.begin(MyShapeRenderer.ShapeType.Line);
        game.renderer.setColor(Color.FOREST);
        if (polygons != null) {
            for (Polygon p : polygons) {
                game.renderer.setColor(p.getColor());
                game.renderer.polygon(p.getVertices());
            }
        }

        // Green circle marks the target piece; the white polygon is the shot path.
        if (selectedShot != null) {
            if (selectedShot.piece != null) {
                game.renderer.setColor(Color.GREEN);
                game.renderer.circle(selectedShot.piece.getBody().getPosition().x,
                        selectedShot.piece.getBody().getPosition().y, PIECE_RADIUS);
            }
            if (selectedShot.path != null) {
                game.renderer.setColor(Color.WHITE);
                game.renderer.polygon(selectedShot.path.getVertices());
            }
        }
        game.renderer.end();
        game.renderer.setProjectionMatrix(game.camera.combined);
        batch.begin();
    }

    /**
     * Debug outline of the bounds, pockets and shooting rectangles, using the same batch switch as
     * drawPolygons.
     */
    private void drawRectangles(Batch batch) {
        batch.end();
        game.renderer.setProjectionMatrix(worldCamera.combined);
        game.renderer.begin(MyShapeRenderer.ShapeType.Line);
        game.renderer.setColor(Color.BLUE);

        game.renderer.rect(boundsRect.x, boundsRect.y, boundsRect.width, boundsRect.height);

        for (int i = 0; i < holes.length; i++) {
            game.renderer.circle(holes[i].x, holes[i].y, holes[i].radius);
        }

        for (int i = 0; i < shootingRect.length; i++) {
            game.renderer.rect(shootingRect[i].x, shootingRect[i].y, shootingRect[i].width, shootingRect[i].height);
        }

        game.renderer.end();
        game.renderer.setProjectionMatrix(game.camera.combined);
        batch.begin();
    }

    /**
     * Plays an AI shot as if dragged by hand, so the aim arrow appears. It then sets the striker's
     * velocity after 0.56 seconds. It does nothing if the striker is still moving.
     */
    final void drawShotWithArrow(final Player player, final Shot shot) {
        StrikerUserData striker = player.getStriker();
        if (striker.isOnMove()) {
            return;
        }
        striker.setSelected(true);
        player.touchDown(0, 0);
        // The drag end point lies behind the striker, against the velocity, and is turned into
        // pixels. Example: striker at (3.6, 1.5) with velocity (0, 4) gives (360, -250).
        Vector2 endPos = striker.getBody().getPosition().sub(shot.strikerVelocity).scl(100);
        player.touchDragged(endPos.x, endPos.y);
        Timeline.createParallel().delay(0.56f).setCallback(new TweenCallback() {

            @Override
            public void onEvent(int type, BaseTween<?> source) {
                takeShotWithLinearVelocity(player.getStriker(), shot.strikerVelocity);
                selectedShot = null;
                if (polygons != null) {
                    polygons.clear();
                }
            }
        }).start(game.tweenManager);
    }

    /**
     * Debug view of all bodies; the batch is paused around it.
     */
    private void drawWorld() {
        game.batch.end();
        debugRenderer.render(world, worldCamera.combined);
        game.batch.begin();
    }

    /**
     * Runs inside the contact callback. It counts as a foul only when both velocity parts are
     * under 6 metres per second in size, so a striker crossing a pocket fast is not a foul. The
     * foul is charged to whoever has the turn.
     */
    private void foul(PocketUserData pocket, StrikerUserData striker) {
        Vector2 vel = striker.getBody().getLinearVelocity();
        if (vel.x > -0.06f * 100 && vel.x < 0.06f * 100) {
            if (vel.y > -0.06f * 100 && vel.y < 0.06f * 100) {
                foulStriker = striker;
                foulPocket = pocket;
                Player player = bottomPlayer.isPlayerTurn ? bottomPlayer : topPlayer;
                if (game.getScreen() instanceof GameScreen) {
                    ((GameScreen) game.getScreen()).onFoul(player);
                }
            }
        }
    }

    /**
     * Shooting rectangles in metres. The horizontal baselines are 58% of the board wide and 5.5%
     * tall, at 17% and 77.8% up. The side ones are 5.5% wide and 54% tall, at 15% and 80% across.
     */
    private void generateShootingRectangle() {
        shootingRect = new Rectangle[4];
        shootingRect[0] = new Rectangle((getX() + getWidth() * 0.21f) / 100,
                (getY() + getHeight() * 0.17f) / 100, getWidth() * 0.58f / 100,
                getHeight() * 0.055f / 100);

        shootingRect[1] = new Rectangle((getX() + getWidth() * 0.15f) / 100,
                (getY() + getHeight() * 0.23f) / 100, getWidth() * 0.055f / 100,
                getHeight() * 0.54f / 100);

        shootingRect[2] = new Rectangle((getX() + getWidth() * 0.21f) / 100,
                (getY() + getHeight() * 0.778f) / 100, getWidth() * 0.58f / 100,
                getHeight() * 0.055f / 100);

        shootingRect[3] = new Rectangle((getX() + getWidth() * 0.8f) / 100,
                (getY() + getHeight() * 0.23f) / 100, getWidth() * 0.055f / 100,
                getHeight() * 0.54f / 100);
    }

    /**
     * Tries the exact centre first. A spot fails only if some table piece both lies within 0.3
     * metres of the centre and overlaps the new circle. After a failure, a random point within
     * ±0.26 metres of the centre is tried, and this repeats until a spot is found. c is moved to
     * each try, and pos is the vector returned.
     */
    private Vector2 getAvailablePositionInCenter(Circle c) {
        final Vector2 pos = new Vector2((getX() + getWidth() / 2) / 100, (getY() + getHeight() / 2) / 100);
        final Circle smallCircle = new Circle((getX() + getWidth() / 2) / 100, (getY() + getHeight() / 2) / 100, 0.3f);
        boolean available = false;
        while (true) {
            c.setPosition(pos);
            available = true;
            for (int i = 0; i < pieceList.size(); i++) {
                Circle c2 = getCircleFor(pieceList.get(i).getBody());
                if (UtilityFunctions.intersect(smallCircle, c2) && UtilityFunctions.intersect(c2, c)) {
                    available = false;
                    break;
                }
            }
            if (available) {
                return pos;
            } else {
                pos.set(((getX() + getWidth() / 2) / 100) + MathUtils.random(-0.26f, 0.26f),
                        ((getY() + getHeight() / 2) / 100) + MathUtils.random(-0.26f, 0.26f));
            }
        }
    }

    /**
     * The radius is half the body's width from Box2DUtils, in metres.
     */
    private Circle getCircleFor(Body b) {
        return new Circle(b.getPosition().x, b.getPosition().y, Box2DUtils.width(b) / 2);
    }

    /**
     * A given type matches that type only. ANY matches every non-queen piece. withQuuen also adds
     * the queen. count -1 means no limit; otherwise the scan stops once count matches are found.
     * Example: [QUEEN, WHITE, BLACK] with WHITE, -1 and true gives [QUEEN, WHITE].
     */
    private ArrayList<PieceUserData> getPieces(ArrayList<PieceUserData> list, PieceType type, int count,
            boolean withQuuen) {
        ArrayList<PieceUserData> result = new ArrayList<PieceUserData>();
        for (int i = 0; i < list.size(); i++) {
            if ((type != PieceType.ANY && list.get(i).getType() == type)
                    || (type == PieceType.ANY && list.get(i).getType() != PieceType.QUEEN)
                    || (withQuuen && list.get(i).getType() == PieceType.QUEEN)) {
                result.add(list.get(i));
            }
            if (count != -1 && result.size() == count) {
                break;
            }
        }
        return result;
    }

    /**
     * Pieces whose circle touches the given shooting rectangle; the striker may not be placed over
     * these.
     */
    private List<PieceUserData> getPiecesOnShootRect(Rectangle r) {
        ArrayList<PieceUserData> list = new ArrayList<PieceUserData>();
        for (int i = 0; i < pieceList.size(); i++) {
            if (UtilityFunctions.circleIntersectRectangle(r, getCircleFor(pieceList.get(i).getBody()))) {
                list.add(pieceList.get(i));
            }
        }
        return list;
    }

    /**
     * First queen in the player's covered pieces, or null.
     */
    private PieceUserData getQueenPiece(Player player) {
        if (player.coveredPieces.size() > 0) {
            for (int i = 0; i < player.coveredPieces.size(); i++) {
                if (player.coveredPieces.get(i).getType() == PieceType.QUEEN) {
                    return player.coveredPieces.get(i);
                }
            }
        }
        return null;
    }

    /**
     * The tray target is the player's covered-piece position in pixels, moved by 17.5 and then
     * scaled to metres. Null if neither player holds the piece.
     */
    private Vector2 getCoveredPieceTarget(PieceUserData p) {
        if (bottomPlayer.coveredPieces.contains(p)) {
            return new Vector2((bottomPlayer.cx + 17.5f) / 100, (bottomPlayer.cy + 17.5f) / 100);
        } else if (topPlayer.coveredPieces.contains(p)) {
            return new Vector2((topPlayer.cx + 17.5f) / 100, (topPlayer.cy + 17.5f) / 100);
        }
        return null;
    }

    /**
     * Resets the knob to offset 0, then steps one pixel at a time across the bar's scroll width.
     * Each spot whose striker circle on the baseline middle misses every baseline piece is kept,
     * and one is returned at random, in metres. At least one free spot must exist; an empty list
     * makes the random index call throw.
     */
    private float getValidStrikerPosition(StrikerUserData striker, Rectangle rect) {
        Circle c = getCircleFor(striker.getBody());
        c.y = rect.y + rect.height / 2;
        strikerBar.setKnobX(0);
        List<PieceUserData> rectPiece = getPiecesOnShootRect(rect);
        ArrayList<Float> validPositions = new ArrayList<Float>();
        for (float x = 0; x < strikerBar.getScrollWidth(); x++) {
            c.x = (strikerBar.getKnobX() + x) / 100;
            if (isShootAllowed(c, rectPiece)) {
                validPositions.add(c.x);
            }
        }
        return validPositions.get(MathUtils.random(0, validPositions.size() - 1));
    }

    /**
     * Runs one frame after a shot ends and applies the rules for the player who had the turn. It
     * handles a foul penalty first, then the queen rules, then a turn change or game over.
     */
    private void handleOnMoveComplete() {
        if (gameOverMarked) {
            return;
        }
        Player player = null;
        if (bottomPlayer.isPlayerTurn) {
            player = bottomPlayer;
        } else if (topPlayer.isPlayerTurn) {
            player = topPlayer;
        }

        if (player == null) {
            return;
        }

        // switchTurn is the final decision. changeTurn carries the foul result into the queen
        // branches that copy it.
        boolean switchTurn = false;
        boolean changeTurn = true;
        if (foulStriker != null) {
            // The tutorial only puts the striker back after a foul; no scoring or turn logic runs.
            if (isOnTutorialMode) {
                resetStrikerPosition();
                foulStriker.setDead(false, null);
                foulStriker = null;
                foulPocket = null;
                return;
            } else {
                resetStrikerPosition();
                foulStriker.setDead(false, null);
                foulStriker = null;
                foulPocket = null;
                // With covered pieces and nothing pocketed this shot, one penalty piece from
                // getPieceForFoul goes back to the table.
                if (player.getCoveredPieces().size() > 0) {
                    if (collectedInSingleShot.size() == 0) {
                        PieceUserData piece = player.getPieceForFoul();
                        if (piece == null) {
                            changeTurn = true;
                        } else {
                            addPieceToTable(piece);
                            changeTurn = false;
                        }
                    } else {
                        // The player's own pieces pocketed this shot, plus the queen, are taken
                        // back from both lists and returned to the table.
                        ArrayList<PieceUserData> pieces = getPieces(collectedInSingleShot, player.type, -1, true);
                        collectedInSingleShot.removeAll(pieces);
                        player.coveredPieces.removeAll(pieces);
                        PieceUserData piece = player.getPieceForFoul();
                        if (UtilityFunctions.containsPieceOfType(collectedInSingleShot, PieceType.QUEEN)) {
                            player.unmarkQueenCovered();
                        }
                        if (piece == null) {
                            for (int i = 0; i < pieces.size(); i++) {
                                addPieceToTable(pieces.get(i));
                            }
                            changeTurn = true;
                        } else {
                            // If the penalty piece is already among the returned pieces, it is not
                            // added twice.
                            if (pieces.contains(piece)) {
                                for (int i = 0; i < pieces.size(); i++) {
                                    addPieceToTable(pieces.get(i));
                                }
                                changeTurn = true;
                            } else {
                                addPieceToTable(piece);
                                for (int i = 0; i < pieces.size(); i++) {
                                    addPieceToTable(pieces.get(i));
                                }
                                changeTurn = false;
                            }
                        }
                    }
                } else {
                    // With no covered pieces there is nothing to return, so only the queen mark is
                    // cleared.
                    player.unmarkQueenCovered();
                }
            }
        }
        // The label lets the inner loop leave all queen handling once the queen is covered.
        queenCheck:
        {
            // The queen was pocketed on an earlier shot and is still waiting to be covered.
            if (player.haveToCoverQueen && !player.isQueenCovered) {
                if (UtilityFunctions.containsPieceOfType(collectedInSingleShot, PieceType.QUEEN)) {
                    // If the player's covered count equals this shot's pocketed count and the
                    // queen was pocketed first, the queen is taken back and returned to the table.
                    if (player.coveredPieces.size() == collectedInSingleShot.size()
                            && collectedInSingleShot.get(0).getType() == PieceType.QUEEN) {
                        PieceUserData queen = getQueenPiece(player);
                        collectedInSingleShot.remove(queen);
                        player.haveToCoverQueen = false;
                        putQueenOnTable();
                        switchTurn = changeTurn;
                    } else {
                        // Looks for an own piece pocketed after the queen in this shot. Example:
                        // WHITE player with [QUEEN, WHITE] covers the queen and keeps the turn.
                        // [QUEEN] alone sets changeTurn false, so the player shoots again to cover
                        // it.
                        for (int i = 0; i < collectedInSingleShot.size(); i++) {
                            if (collectedInSingleShot.get(i).getType() == PieceType.QUEEN) {
                                boolean foundCorrectPiece = false;
                                for (int j = i + 1; j < collectedInSingleShot.size(); j++) {
                                    if (collectedInSingleShot.get(j).getType() == player.type
                                            || player.type == PieceType.ANY) {
                                        player.markQueenCovered();
                                        onQueenCoveredBy(player);
                                        foundCorrectPiece = true;
                                        break;
                                    }
                                }
                                // queen followed by an own piece: the player keeps the turn
                                if (foundCorrectPiece) {
                                    break queenCheck;
                                }
                                changeTurn = false;
                            }
                        }
                        switchTurn = changeTurn;
                    }
                } else if (UtilityFunctions.containsPieceOfType(collectedInSingleShot, player.type)) {
                    player.markQueenCovered();
                    onQueenCoveredBy(player);
                } else {
                    player.haveToCoverQueen = false;
                    putQueenOnTable();
                    switchTurn = changeTurn;
                }
            } else if (UtilityFunctions.containsPieceOfType(pieceList, PieceType.QUEEN)
                    && isAllValidPiecesAreCoveredExceptQueen(player)) {
                PieceUserData piece = player.getPieceForFoul();
                if (piece != null) {
                    addPieceToTable(piece);
                }
                switchTurn = true;
            } else {
                // Normal shot: the player keeps the turn only if an own piece was pocketed.
                switchTurn = !UtilityFunctions.containsPieceOfType(collectedInSingleShot, player.type);
            }
        }

        if (isOnTutorialMode) {
            resetStrikerPosition();
            strikerBar.animate(game.tweenManager);
        } else {
            if (!isGameOver()) {
                if (switchTurn) {
                    changeTurn();
                    // After a switch the new player is read again. Its striker goes into adjust
                    // mode, and the knob is placed at a random free baseline spot.
                    player = bottomPlayer.isPlayerTurn ? bottomPlayer : topPlayer;
                    player.getStriker().setOnAdjustMode(true);
                    final float validPosition = getValidStrikerPosition(player.getStriker(),
                            shootingRect[player.shootingRectIndex]);
                    // Turns the metre x back into a knob offset. Example: bar at x 100, knob 50
                    // wide, spot 1.55 metres gives 155 - 100 - 25 = 30.
                    strikerBar.setKnobX(validPosition * 100 - strikerBar.getX() - strikerBar.getKnobWidth() / 2);
                } else {
                    player.setTurn(true);
                }
                // The bar must move before resetStrikerPosition reads its knob x, and both must
                // happen before a bot shot starts.
                initStrikerBarPosition();
                resetStrikerPosition();
                checkForBotMove();
                // && binds before ||: vibrate when the human bottom player gets the turn in CPU
                // mode, or on every turn in two-player mode.
                if (playMode == PlayMode.CPU && player == bottomPlayer || playMode == PlayMode.TWO_PLAYER) {
                    game.vibrate();
                }
            } else {
                // Marking game over makes later move, timeout and bot handlers return early.
                gameOverMarked = true;
                ((GameScreen) game.getScreen()).onGameOver(bottomPlayer, topPlayer);
            }
        }
    }

    /**
     * Before the first shot of a black-and-white game, during the human's turn, the pieces can be
     * turned by 1 degree per frame. UP, or a touch on the right half of a band between 41% and
     * 58.6% of the screen height (y counted from the top), turns one way. DOWN, or the left half
     * of that band, turns the other way. A help strip is drawn meanwhile.
     */
    private void handlePieceAdjustment(Batch batch) {
        if (!isFirstHitMade && isBlackNWhite) {
            if ((playMode == PlayMode.CPU && bottomPlayer != null && bottomPlayer.isPlayerTurn)
                    || playMode == PlayMode.TWO_PLAYER) {
                if (Gdx.input.isKeyPressed(Input.Keys.UP)
                        || (Gdx.input.isTouched() && Gdx.input.getX() > Gdx.graphics.getWidth() / 2
                        && Gdx.input.getY() > Gdx.graphics.getHeight() * 0.410f
                        && Gdx.input.getY() < Gdx.graphics.getHeight() * 0.586f)) {
                    rotateAngle += 1;
                    rotatePieces(rotateAngle);
                }

                if (Gdx.input.isKeyPressed(Input.Keys.DOWN) || (Gdx.input.isTouched()
                        && Gdx.input.getX() < Gdx.graphics.getWidth() / 2
                        && Gdx.input.getY() > Gdx.graphics.getHeight() * 0.410f
                        && Gdx.input.getY() < Gdx.graphics.getHeight() * 0.586f)) {
                    rotateAngle -= 1;
                    rotatePieces(rotateAngle);
                }

                batch.draw(msgBg, 360 - 320, getY() + 187.5f, 640, 85);
                game.agency37.setColor(Color.WHITE);
                game.agency37.draw(batch,
                        "To rotate/adjust pieces tap on left or right part of the board and release to set.",
                        360 - 310, getY() + 265.5f, 620, Align.center, true);
            }
        }
    }

    /**
     * While a foul is pending, the striker is parked, still, on the pocket centre every frame, so
     * it looks pocketed.
     */
    private void hideStrikerOnFoul() {
        if (foulStriker != null) {
            foulStriker.setDead(true, foulPocket);
            foulStriker.setInPocket(true);
            foulStriker.getBody().setLinearVelocity(0, 0);
            foulStriker.getBody().setTransform(foulPocket.getBody().getPosition().x,
                    foulPocket.getBody().getPosition().y, foulStriker.getBody().getAngle());
        }
    }

    /**
     * A player without a type, such as in the tutorial, gets no piece image.
     */
    private void initPlayersPieceImages() {
        topPlayer.pieceImage = (topPlayer.type != null
                ? new Sprite(game.skin.getSprite(topPlayer.type == PieceType.BLACK ? "black" : "white")) : null);
        bottomPlayer.pieceImage = (bottomPlayer.type != null
                ? new Sprite(game.skin.getSprite(bottomPlayer.type == PieceType.BLACK ? "black" : "white")) : null);
    }

    /**
     * The bar goes 72.5 pixels below the board for the bottom player and above it for the top
     * player. With no turn it moves off-screen to y -100.
     */
    private void initStrikerBarPosition() {
        if (bottomPlayer.isPlayerTurn) {
            strikerBar.setPosition(360 - strikerBar.getWidth() / 2,
                    getY() - 72.5f - strikerBar.getHeight() / 2);
        } else if (topPlayer.isPlayerTurn) {
            strikerBar.setPosition(360 - strikerBar.getWidth() / 2, getY() + getHeight() + 80 - strikerBar.getHeight()
                    + strikerBar.getHeight() / 2);
        } else {
            strikerBar.setPosition(360 - strikerBar.getWidth() / 2, -100);
        }
    }

    /**
     * In a mixed game, true when no non-queen piece is left on the table. In a black-and-white
     * game, true when all 9 pieces of the player's colour are covered.
     */
    private boolean isAllValidPiecesAreCoveredExceptQueen(Player player) {
        if (!isBlackNWhite) {
            if (getPieces(pieceList, player.type, -1, false).size() == 0) {
                return true;
            }
        } else {
            if (getPieces(player.coveredPieces, player.type, -1, false).size() == 9) {
                return true;
            }
        }
        return false;
    }

    /**
     * Over when the table is empty, or when getPlayerPieces finds nothing left on the table for
     * either player.
     */
    private boolean isGameOver() {
        if (pieceList.size() > 0
                && UtilityFunctions.getPlayerPieces(bottomPlayer, pieceList).size() > 0
                && UtilityFunctions.getPlayerPieces(topPlayer, pieceList).size() > 0) {
            return false;
        }
        return true;
    }

    /**
     * Takes pixels. The point must lie strictly inside the cushions, measured from the left and
     * bottom line centres plus their width or height to the right and top line centres.
     */
    private boolean isInBoundary(float x, float y) {
        if (!(x / 100 > leftLine.getPosition().x + Box2DUtils.width(leftLine) && x / 100 < rightLine.getPosition().x)) {
            return false;
        } else {
            return !(
                    !(y / 100 > bottomLine.getPosition().y + Box2DUtils.height(bottomLine) && y / 100 < topLine.getPosition().y));
        }
    }

    /**
     * A queen already flagged dead, pocketed but not yet removed by draw, does not count as on the
     * board.
     */
    private boolean isQueenOnBoard() {
        for (int i = 0; i < pieceList.size(); i++) {
            if (pieceList.get(i).getType() == PieceType.QUEEN && !pieceList.get(i).isDead()) {
                return true;
            }
        }
        return false;
    }

    /**
     * The striker may be placed only where its circle overlaps none of the given pieces.
     */
    private boolean isShootAllowed(Circle circle, List<PieceUserData> pieces) {
        for (int i = 0; i < pieces.size(); i++) {
            if (UtilityFunctions.intersect(circle, getCircleFor(pieces.get(i).getBody()))) {
                return false;
            }
        }
        return true;
    }

    private boolean isShootAllowed(StrikerUserData striker, List<PieceUserData> pieces) {
        return isShootAllowed(getCircleFor(striker.getBody()), pieces);
    }

    /**
     * Counts pieces of this type in both covered lists and on the table. Under 9 means one more
     * may be put back. Example: 9 whites in total gives false.
     */
    private boolean isValid(PieceUserData piece) {
        ArrayList<PieceUserData> list = getPieces(bottomPlayer.coveredPieces, piece.getType(), -1, false);
        list.addAll(getPieces(topPlayer.coveredPieces, piece.getType(), -1, false));
        list.addAll(getPieces(pieceList, piece.getType(), -1, false));
        return list.size() < 9;
    }

    /**
     * Does nothing unless it is the player's turn. Otherwise it clears the pocketed list and runs
     * AiMoveCallback after a 1-second delay.
     */
    final void makeAIMove(final Player player) {
        if (!player.isPlayerTurn) {
            return;
        }
        collectedInSingleShot.clear();
        final AI ai = player.getPlayerAI();

        Timeline.createParallel().delay(1).setCallback(new AiMoveCallback(this, ai, player))
                .start(game.tweenManager);
    }

    /**
     * Runs inside the contact callback, during world.step. Box2D does not allow bodies to be
     * destroyed then, so the piece is only stopped, flagged dead and made a sensor, and draw
     * removes it later. It is added to collectedInSingleShot before being credited to a player.
     */
    private void onPieceCovered(PieceUserData piece, PocketUserData pocket) {
        showAnimatedTextMsg();
        pocket.animate();
        piece.setDead(true);
        piece.setCoveredIn(pocket);
        piece.setInPocket(true);
        piece.getBody().setLinearVelocity(0, 0);
        piece.getBody().getFixtureList().get(0).setSensor(true);
        SoundManager.playTokenInSound(piece.getType() == PieceType.QUEEN);
        collectedInSingleShot.add(piece);
        if (isOnTutorialMode) {
            gameOverMarked = true;
            ((HelpScreen) game.getScreen()).onShooted();
            strikerBar.stop();
        } else {
            // In black-and-white games a piece always goes to the owner of its colour, whoever
            // shot. Otherwise it goes to the player whose turn it is.
            if (piece.getType() != PieceType.QUEEN) {
                if (isBlackNWhite) {
                    if (piece.getType() == bottomPlayer.type) {
                        bottomPlayer.addCoveredPiece(piece);
                    } else if (piece.getType() == topPlayer.type) {
                        topPlayer.addCoveredPiece(piece);
                    }
                } else {
                    if (bottomPlayer.isPlayerTurn) {
                        bottomPlayer.addCoveredPiece(piece);
                    } else {
                        topPlayer.addCoveredPiece(piece);
                    }
                }
            } else {
                // The queen goes to the shooter, who must now cover it on this or the next shot.
                piece.setDead(true);
                if (bottomPlayer.isPlayerTurn) {
                    bottomPlayer.addCoveredPiece(piece);
                    bottomPlayer.haveToCoverQueen = true;
                    bottomPlayer.isQueenCovered = false;
                } else {
                    topPlayer.addCoveredPiece(piece);
                    topPlayer.haveToCoverQueen = true;
                    topPlayer.isQueenCovered = false;
                }
            }
        }
    }

    private void onQueenCoveredBy(Player player) {
        if (game.getScreen() instanceof GameScreen) {
            ((GameScreen) game.getScreen()).onQueenCovered(player);
        }
    }

    /**
     * Takes the queen from the top player's covered list, or else the bottom player's, and builds
     * a new queen body at the centre. A queen is created even if none is found. Nothing happens
     * while one is already on the table.
     */
    private void putQueenOnTable() {

        synchronized (pieceList) {
            if (!isQueenOnBoard()) {
                PieceUserData queen = getQueenPiece(topPlayer);
                Player player = topPlayer;
                if (queen == null) {
                    player = bottomPlayer;
                    queen = getQueenPiece(player);
                }
                if (queen != null && queen.getType() == PieceType.QUEEN) {
                    player.coveredPieces.remove(queen);
                    createQueenPiece(PIECE_RADIUS, theme);
                } else {
                    System.out.println("Queen not found any where creating new one");
                    createQueenPiece(PIECE_RADIUS, theme);
                }
            } else {
                System.out.println("Queen is already on board.");
            }
        }
    }

    /**
     * Parks both strikers 15 pixels outside the board, below for bottom and above for top. It then
     * moves the striker of the player to move onto its baseline middle, at the knob's x. This
     * order leaves the idle striker parked.
     */
    private void resetStrikerPosition() {
        if (bottomPlayer != null && bottomPlayer.striker != null) {
            bottomPlayer.striker.getBody().setTransform(3.6f, (getY() - 15) / 100,
                    bottomPlayer.striker.getBody().getAngle());
            bottomPlayer.striker.setDead(false, null);
        }
        if (topPlayer != null && topPlayer.striker != null) {
            topPlayer.striker.getBody().setTransform(3.6f, (getY() + getHeight() + 15) / 100,
                    topPlayer.striker.getBody().getAngle());
            topPlayer.striker.setDead(false, null);
        }
        Player player = null;
        if (bottomPlayer != null && bottomPlayer.isPlayerTurn) {
            player = bottomPlayer;
        } else if (topPlayer != null && topPlayer.isPlayerTurn) {
            player = topPlayer;
        }
        if (player != null) {
            player.striker.getBody().setTransform(strikerBar.getKnobX() / 100f,
                    shootingRect[player.shootingRectIndex].y
                            + shootingRect[player.shootingRectIndex].height / 2,
                    player.striker.getBody().getAngle());
            player.striker.setDead(false, null);
        }

    }

    /**
     * The first game picks the starter at random, and in black-and-white games the starter plays
     * white. Later games give the bottom player the top player's old colour, so colours swap and
     * white always starts. Example: bottom WHITE and top BLACK become bottom BLACK and top WHITE,
     * so top starts.
     */
    private void setInitialPlayerTurn() {
        bottomPlayer.setTurn(false);
        topPlayer.setTurn(false);
        if (bottomPlayer.type == null && topPlayer.type == null) {
            // first game
            if (MathUtils.randomBoolean()) {
                bottomPlayer.setTurn(true);
                game.vibrate();
            } else {
                topPlayer.setTurn(true);
            }
            if (isBlackNWhite) {
                bottomPlayer.type = bottomPlayer.isPlayerTurn ? PieceType.WHITE : PieceType.BLACK;
                topPlayer.type = topPlayer.isPlayerTurn ? PieceType.WHITE : PieceType.BLACK;
            } else {
                bottomPlayer.type = topPlayer.type = PieceType.ANY;
            }
        } else {
            if (isBlackNWhite) {
                bottomPlayer.type = topPlayer.type == PieceType.WHITE ? PieceType.WHITE : PieceType.BLACK;
                topPlayer.type = bottomPlayer.type == PieceType.WHITE ? PieceType.BLACK : PieceType.WHITE;
                if (bottomPlayer.type == PieceType.WHITE) {
                    bottomPlayer.setTurn(true);
                    game.vibrate();
                } else {
                    topPlayer.setTurn(true);
                }
            } else {
                bottomPlayer.type = topPlayer.type = PieceType.ANY;
                if (MathUtils.randomBoolean()) {
                    bottomPlayer.setTurn(true);
                    game.vibrate();
                } else {
                    topPlayer.setTurn(true);
                }
            }
        }
        initPlayersPieceImages();
        initStrikerBarPosition();
        resetStrikerPosition();
    }

    /**
     * A null mode is treated as CPU. Only CPU mode gives the top player an AI; two-player mode
     * turns both timers off.
     */
    private void setPlayMode(PlayMode playMode) {
        if (playMode == null) {
            playMode = PlayMode.CPU;
        }
        this.playMode = playMode;
        switch (playMode) {
            case CPU:
                topPlayer.setName("CPU");
                topPlayer.setPlayerAI(new AIPlayerImpl());
                topPlayer.setPlayerImage(game.skin.getSprite("cpu_pic"));
                topPlayer.setTimerEnabled(true);
                bottomPlayer.setTimerEnabled(true);
                break;

            case ONLINE:
                topPlayer.setName("");
                topPlayer.setPlayerAI(null);
                topPlayer.setTimerEnabled(true);
                bottomPlayer.setTimerEnabled(true);
                break;

            case TWO_PLAYER:
                topPlayer.setName("Guest 2");
                topPlayer.setPlayerAI(null);
                topPlayer.setTimerEnabled(false);
                bottomPlayer.setTimerEnabled(false);
                topPlayer.setPlayerImage(game.skin.getSprite("2player_pic"));
                break;
        }
    }

    /**
     * Shows one of five sprites at the screen centre. It scales up in 0.2 seconds, holds for 1
     * second, fades in 0.2 seconds, and is then removed from the stage.
     */
    private void showAnimatedTextMsg() {
        String msg[] = {"Awesome", "Best-Shot", "Excellent-Shot", "Wow-Nice-Shot", "You-are-great"};
        final Image img = new Image(game.skin.getSprite(msg[MathUtils.random(0, 4)]));
        img.setPosition(360, 640, Align.center);
        img.setOrigin(Align.center);
        img.setScale(0f);
        game.stage.addActor(img);
        img.addAction(Actions.sequence(Actions.scaleTo(1.5f, 1.5f, 0.2f), Actions.delay(1f), Actions.alpha(0f, 0.2f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        img.remove();
                    }
                })));
    }

    /**
     * Adds a particle sprite that fades out over 0.5 seconds and is then dropped from
     * collideSprites.
     */
    private void showCollideEffectAt(final Vector2 pos) {
        final Sprite s = new Sprite(game.skin.getSprite("partical"));
        s.setPosition(pos.x, pos.y);
        collideSprites.add(s);
        Tween.to(s, SpriteAccessor.ALPHA, 0.5f).target(0).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                collideSprites.remove(s);
            }
        }).start(game.tweenManager);

    }

    /**
     * Moves a pocketed body to its pocket centre. After 0.5 seconds it tweens to the owner's tray
     * over 0.5 seconds. The fixture is a sensor only from START to COMPLETE. With no owner the
     * piece is marked done at once. In the tutorial nothing happens.
     */
    private void startCleaningAnimation(final PieceUserData piece) {
        if (isOnTutorialMode) {
            return;
        }
        final Vector2 dest = getCoveredPieceTarget(piece);
        piece.setInCleaningMode();
        piece.getBody().setTransform(piece.coveredInPocket.getBody().getPosition().x,
                piece.coveredInPocket.getBody().getPosition().y, piece.getBody().getAngle());
        if (dest != null) {
            Tween.to(piece.getBody(), BodyAccessor.CPOS_XY, 0.5f).target(dest.x, dest.y).delay(0.5f)
                    .setCallbackTriggers(TweenCallback.START | TweenCallback.COMPLETE).setCallback(new TweenCallback() {

                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    piece.getBody().getFixtureList().get(0).setSensor(type == TweenCallback.START);
                    if (type == TweenCallback.START) {
                        piece.setInPocket(false);
                    }
                    if (type == TweenCallback.COMPLETE) {
                        piece.setCleaningCompleted();
                    }
                }
            }).start(game.tweenManager);
        } else {
            piece.setCleaningCompleted();
        }
    }

    /**
     * Human shot: the drag force goes to the body's centre for one step. It clears the pending
     * move flag and this shot's pocketed list.
     */
    private void takeShot(StrikerUserData striker, Vector2 force) {
        striker.setOnMove(true);
        striker.setSelected(false);
        haveToHandleOnMoveComplete = false;
        collectedInSingleShot.clear();
        if (!isFirstHitMade) {
            isFirstHitMade = true;
        }
        System.err.println("Short started");

        striker.getBody().applyForceToCenter(force.x, force.y, true);
        SoundManager.playStrikerHitSound();
    }

    /**
     * AI shot: sets the velocity directly instead of applying a force; the bookkeeping is the same
     * as takeShot.
     */
    private void takeShotWithLinearVelocity(StrikerUserData striker, Vector2 force) {
        striker.setOnMove(true);
        striker.setSelected(false);
        haveToHandleOnMoveComplete = false;
        if (!isFirstHitMade) {
            isFirstHitMade = true;
        }
        collectedInSingleShot.clear();
        System.err.println("Short started");

        striker.getBody().setLinearVelocity(force);
        SoundManager.playStrikerHitSound();
    }

    public void dispose() {
        if (world != null) {
            world.dispose();
        }
        debugRenderer.dispose();
    }

    /**
     * Draws the frame and also drives the game: it removes finished pieces, handles a completed
     * move, and finally steps the physics.
     */
    @Override
    public void draw(Batch batch) {
        super.draw(batch);
        ((PocketUserData) bottomLeftPocket.getUserData()).draw(batch);
        ((PocketUserData) topRightPocket.getUserData()).draw(batch);
        ((PocketUserData) topLeftPocket.getUserData()).draw(batch);
        ((PocketUserData) bottomRightPocket.getUserData()).draw(batch);
        synchronized (pieceList) {
            Iterator<PieceUserData> it = pieceList.iterator();
            PieceUserData piece;
            boolean canbeHighlighted;
            while (it.hasNext()) {
                piece = it.next();
                if (!piece.isDead()) {
                    // Highlights pieces of the colour whose owner is to move, while that striker
                    // is still.
                    canbeHighlighted = (bottomPlayer != null
                            && piece.getType() == bottomPlayer.type
                            && bottomPlayer.isPlayerTurn
                            && !bottomPlayer.striker.isOnMove())
                            || (topPlayer != null && piece.getType() == topPlayer.type
                            && topPlayer.isPlayerTurn
                            && !topPlayer.striker.isOnMove());
                    piece.draw(batch, canbeHighlighted);
                } else {
                    // A dead piece moves through three stages: cleaning starts, then it is drawn
                    // while it travels, then once finished it is removed with the iterator and its
                    // body destroyed. Destroying it is allowed here because it happens outside
                    // world.step.
                    if (!piece.isInCleaning()) {
                        startCleaningAnimation(piece);
                    } else {
                        if (piece.isCleaningCompleted()) {
                            it.remove();
                            world.destroyBody(piece.getBody());
                        } else {
                            piece.draw(batch, false);
                        }
                    }
                }
            }
        }
        handlePieceAdjustment(batch);
        drawCollideSprites(batch);
        if (bottomPlayer != null) {
            bottomPlayer.draw(batch, !isOnTutorialMode);
        }
        if (topPlayer != null) {
            topPlayer.draw(batch, !isOnTutorialMode);
        }
        strikerBar.draw(batch);
        hideStrikerOnFoul();

        // The flag is cleared first, so one onMoveComplete gives exactly one rules pass.
        if (haveToHandleOnMoveComplete) {
            haveToHandleOnMoveComplete = false;
            handleOnMoveComplete();
        }

        if (topPlayer != null && topPlayer.isPlayerTurn
                && (polygons != null && polygons.size() > 0)
                && !topPlayer.getStriker().isOnMove()) {
            drawPolygons(batch);
        }

        // Physics advances once per frame by the raw frame time.
        fixedStep(Gdx.graphics.getDeltaTime());
    }

    /**
     * One world step of the given length with 6 velocity and 2 position iterations; it always
     * returns true.
     */
    public boolean fixedStep(float step) {
        world.step(step, 6, 2);
        return true;
    }

    public void fling(float velocityX, float velocityY) {
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    /**
     * Tutorial setup: one random-colour piece in the upper part of the board, a bottom striker
     * only, no top player, and the knob hint animation running.
     */
    public void initForTutorial(String theme) {
        generateShootingRectangle();
        createOuterLines();
        createPockets();
        topPlayer = null;
        boolean isBlack = MathUtils.randomBoolean();
        PieceUserData piece = createPiece(PIECE_RADIUS, isBlack,
                game.skin.getSprite((isBlack ? "black" : "white") + theme));
        piece.getBody()
                .setTransform(MathUtils.random(getWidth() * 0.25f, getWidth() * 0.75f) / 100,
                        (getY() + MathUtils.random(getHeight() * 0.50f, getHeight() * 0.75f)) / 100, 0);
        pieceList.add(piece);
        bottomPlayer.setStriker(createStriker(theme));
        bottomPlayer.shootingRectIndex = 0;
        bottomPlayer.setTurn(true);
        isOnTutorialMode = true;
        initStrikerBarPosition();
        resetStrikerPosition();
        game.vibrate();
        strikerBar.animate(game.tweenManager);
    }

    /**
     * Shooting rectangles must exist before strikers are placed, because resetStrikerPosition
     * reads them. The play mode is set before the turn is chosen, so checkForBotMove can start the
     * CPU if it moves first.
     */
    public void initialize(final PlayMode playMode, final String theme) {
        this.theme = theme;
        generateShootingRectangle();
        createOuterLines();
        createPockets();
        createPieces(theme);
        bottomPlayer.setStriker(createStriker(theme));
        bottomPlayer.shootingRectIndex = 0;
        StrikerUserData striker = createStriker(theme);
        // The top striker is turned 180 degrees for the far side; it shoots from rectangle 2.
        striker.rotate(180);
        topPlayer.setStriker(striker);
        topPlayer.shootingRectIndex = 2;
        isFirstHitMade = false;
        gameOverMarked = false;
        bottomPlayer.resetChanceMissCount();
        topPlayer.resetChanceMissCount();
        setPlayMode(playMode);
        setInitialPlayerTurn();
        resetStrikerPosition();

        checkForBotMove();
    }

    public boolean isBlackNWhiteGame() {
        return isBlackNWhite;
    }

    public void keyUp(int keyCode) {
    }

    /**
     * After a foul, handling waits 1 second so the striker is seen in the pocket. Either way the
     * flag is picked up by the next draw.
     */
    @Override
    public void onMoveComplete(Player player) {
        if (foulStriker != null) {
            Timeline.createSequence().delay(1f).setCallback(new TweenCallback() {

                @Override
                public void onEvent(int type, BaseTween<?> source) {
                    haveToHandleOnMoveComplete = true;
                    System.err.println("Short Complete");
                }
            }).start(game.tweenManager);
        } else {
            haveToHandleOnMoveComplete = true;
            System.err.println("Short Complete");
        }
    }

    /**
     * A bot's timeout just ends its move. A human's third missed turn in CPU mode ends the game,
     * with the human's covered pieces cleared before the result is shown.
     */
    @Override
    public void onTimeOver(Player player) {
        if (gameOverMarked) {
            return;
        }
        collectedInSingleShot.clear();
        if (player.isBot()) {
            onMoveComplete(player);
        } else {
            player.icrementChanceMissCount();
            if (player.getChanceMissCount() == 3 && playMode == PlayMode.CPU) {
                gameOverMarked = true;
                bottomPlayer.coveredPieces.clear();
                ((GameScreen) game.getScreen()).onGameOver(bottomPlayer, topPlayer);
            } else {
                onMoveComplete(player);
            }
        }
    }

    /**
     * In CPU mode a restart costs the bet. Without enough balance the game goes to the home
     * screen, shows an alert, and does not reset. Otherwise all piece bodies are destroyed and
     * rebuilt, while the strikers are kept.
     */
    public void reset(PlayMode playMode, String theme) {
        GameScreen currentGameScreen = (GameScreen) game.getScreen();
        if (playMode == PlayMode.CPU) {
            if (game.getBalance() < currentGameScreen.getBetAmount()) {
                game.setScreen(new HomeScreen(game));
                new NoCoinsAlertDialog(game).show(game.stage);
                game.logEvent("GAME_RESTART_NO_COINS_ALERT_SHOWN_FOR_" + currentGameScreen.getBetAmount(), true);
                return;
            } else {
                game.setBalance(game.getBalance() - currentGameScreen.getBetAmount());
            }
        }
        // Locks on the board object, not on pieceList, while the pieces are rebuilt.
        synchronized (this) {
            bottomPlayer.coveredPieces.clear();
            topPlayer.coveredPieces.clear();
            bottomPlayer.unmarkQueenCovered();
            topPlayer.unmarkQueenCovered();
            bottomPlayer.resetChanceMissCount();
            topPlayer.resetChanceMissCount();
            Iterator<PieceUserData> it = pieceList.iterator();
            while (it.hasNext()) {
                world.destroyBody(it.next().getBody());
            }
            pieceList.clear();
            setPlayMode(playMode);
            createPieces(theme);
            isFirstHitMade = false;
            gameOverMarked = false;
            setInitialPlayerTurn();
            checkForBotMove();
            game.logEvent("GAME_RESTARTED_IN_" + playMode, true);
        }
    }

    /**
     * Repeats the createPieces layout with every angle shifted by angle degrees. It needs the
     * initial order of queen at 0, inner ring 1 to 6 and outer ring 7 to 18.
     */
    public void rotatePieces(float angle) {
        pieceList.get(0).getBody().setTransform((getX() + getWidth() / 2) / 100,
                (getY() + getHeight() / 2) / 100, 0);
        for (int i = 1; i <= 6; i++) {
            double angle2 = -45 + angle + 60 * (i - 1);
            float pX, pY;
            pX = (float) ((getX() + getWidth() / 2) / 100 + PIECE_RADIUS * Math.sin(Math.toRadians(angle2)));
            pY = (float) ((getY() + getHeight() / 2) / 100 + PIECE_RADIUS * Math.cos(Math.toRadians(angle2)));
            pieceList.get(i).getBody().setTransform(pX, pY, 0);
        }

        for (int i = 7; i <= 18; i++) {
            double angle2 = -45 + angle + 30 * (i - 7);
            float pX, pY;
            pX = (float) ((getX() + getWidth() / 2) / 100 + ((i - 7 + 1) % 2 == 0 ? 3.5f : 4) * PIECE_RADIUS * Math.sin(Math.toRadians(angle2)));
            pY = (float) ((getY() + getHeight() / 2) / 100 + ((i - 7 + 1) % 2 == 0 ? 3.5f : 4) * PIECE_RADIUS * Math.cos(Math.toRadians(angle2)));
            pieceList.get(i).getBody().setTransform(pX, pY, 0);
        }
    }

    /**
     * Keeps the player images and covered-piece trays fixed relative to the board when it moves.
     * setX and setY pass through here.
     */
    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        if (bottomPlayer != null) {
            bottomPlayer.setPlayerImagePosition(5, getY() + getHeight() + 135);
            bottomPlayer.setCoveredPiecePosition(120, getY() + getHeight() + 135 + 30);
        }
        if (topPlayer != null) {
            topPlayer.setPlayerImagePosition(605, getY() + getHeight() + 135);
            topPlayer.setCoveredPiecePosition(550, getY() + getHeight() + 135 + 30);
        }
    }

    @Override
    public void setX(float x) {
        setPosition(x, getY());
    }

    @Override
    public void setY(float y) {
        setPosition(getX(), y);
    }

    public void tap(float x, float y, int count) {
    }

    /**
     * Takes pixels. Only a human to move can pick up the striker, and in the tutorial not while
     * the knob hint is animating. The striker must be touched, still, and on an allowed spot.
     */
    public void touchDown(float x, float y) {
        if (isInBoundary(x, y)) {
            Player player = null;
            if (bottomPlayer.isPlayerTurn) {
                player = bottomPlayer;
            } else if (topPlayer.isPlayerTurn) {
                player = topPlayer;
            }
            if (player != null && player.getPlayerAI() == null
                    && !(isOnTutorialMode && strikerBar.tween != null)) {
                if (player.striker.isTouched(x, y) && !player.striker.isOnMove()
                        && player.striker.isShotAllowed()) {
                    resetStrikerPosition();
                    player.striker.setSelected(true);
                    player.touchDown(x, y);
                }
            }
        }
    }

    public void touchDragged(float x, float y) {
        Player player = null;
        if (bottomPlayer.isPlayerTurn) {
            player = bottomPlayer;
        } else if (topPlayer.isPlayerTurn) {
            player = topPlayer;
        }
        if (player != null && player.striker.isSelected()) {
            player.touchDragged(x, y);
        }
    }

    /**
     * Fires only if the aim arrow is showing; otherwise the drag is dropped. Returns true whenever
     * the selected striker was released.
     */
    public boolean touchUp(float x, float y) {
        Player player = null;
        if (bottomPlayer.isPlayerTurn) {
            player = bottomPlayer;
        } else if (topPlayer.isPlayerTurn) {
            player = topPlayer;
        }
        if (player != null && player.striker.isSelected() && !player.isBot()) {
            final Vector2 force = player.getForce(x, y);
            if (player.isArrowVisible()) {
                System.out.println(force.x + "," + force.y);
                takeShot(player.striker, force);
            } else {
                System.out.println("Force discard " + force.x + "," + force.y);
            }
            player.striker.setSelected(false);
            return true;
        }
        return false;
    }

    /**
     * Slider under the active baseline that sets the striker's x. knobOffset is the knob's offset
     * from the bar's left edge in pixels, kept between 10 and getScrollWidth().
     */
    public class StrikerBar extends Sprite {
        /**
         * Non-null while the hint animation runs; stop() kills it and clears it.
         */
        Timeline tween;
        private Sprite knob, glow;
        private boolean isTouched;
        private final Sprite hand;
        float knobOffset = 10;
        Vector3 tmp = new Vector3();
        /**
         * The knob offset of the last spot where the striker fitted; the knob returns here after a
         * release on a blocked spot.
         */
        float lastValidPosition;

        public StrikerBar(Sprite barSprite, Sprite knob, Sprite glow) {
            super(barSprite);
            this.knob = knob;
            this.glow = glow;
            this.hand = game.skin.getSprite("hand");
        }

        /**
         * The knob can travel the bar width less the knob width and a 10-pixel margin. Example:
         * bar 600 and knob 60 give 530.
         */
        private float getScrollWidth() {
            return getWidth() - knob.getWidth() - 10;
        }

        private void stop() {
            if (tween != null) {
                tween.kill();
                setAlpha(1f);
                tween = null;
                hand.setAlpha(1f);
            }
        }

        /**
         * The knob sweeps from 0 to the scroll width in 1 second and back, forever, while the hand
         * and the bar fade, until stop() is called.
         */
        public void animate(TweenManager tweenManager) {
            stop();
            setKnobX(0);
            tween = Timeline.createParallel().push(Tween.to(hand, SpriteAccessor.ALPHA, .2f).target(0.8f))
                    .push(Tween.to(this, StrikerBarAccessor.KNOB_X, 1f).target(getScrollWidth()))
                    .push(Tween.to(this, StrikerBarAccessor.ALPHA, .2f).target(0.7f)).repeatYoyo(Tween.INFINITY, 1f).start(tweenManager);
        }

        @Override
        public void draw(Batch batch) {
            // The bar, knob and glow are drawn and respond to input only when a human has the
            // turn.
            boolean isTurnActive = ((bottomPlayer != null
                    && bottomPlayer.isPlayerTurn && bottomPlayer.getPlayerAI() == null)
                    || (topPlayer != null && topPlayer.isPlayerTurn
                    && topPlayer.getPlayerAI() == null));
            if (isTurnActive) {
                if (isTouched || tween != null) {
                    batch.draw(glow, getX() - 35, getY() + (getHeight() - glow.getHeight()) / 2, getWidth() + 35 * 2,
                            glow.getHeight());
                }
                super.draw(batch);
                batch.draw(knob, getX() + knobOffset, getY() + getHeight() / 2 - knob.getHeight() / 2);

                StrikerUserData striker = bottomPlayer.isPlayerTurn ? bottomPlayer
                        .getStriker() : topPlayer.getStriker();
                // While the bar is held, the knob follows the finger, kept between 10 and the
                // scroll width. An idle striker is moved there and checked against the baseline
                // pieces.
                if (Gdx.input.isTouched() && !striker.isSelected()) {
                    tmp.set(Gdx.input.getX(), Gdx.input.getY(), 0);
                    game.camera.unproject(tmp);
                    if (getBoundingRectangle().contains(tmp.x, tmp.y)) {
                        striker.setOnAdjustMode(true);
                        isTouched = true;
                        strikerBar.stop();
                        knobOffset = tmp.x - getX();
                        if (knobOffset < 10) {
                            knobOffset = 10;
                        } else if (knobOffset > getScrollWidth()) {
                            knobOffset = getScrollWidth();
                        }
                        if (!striker.isOnMove()) {
                            resetStrikerPosition();
                            List<PieceUserData> list = bottomPlayer.isPlayerTurn ? getPiecesOnShootRect(shootingRect[bottomPlayer.shootingRectIndex])
                                    : getPiecesOnShootRect(shootingRect[topPlayer.shootingRectIndex]);
                            striker.setShotAllowed(isShootAllowed(striker, list));
                            if (striker.isShotAllowed()) {
                                lastValidPosition = knobOffset;
                                if (isOnTutorialMode) {
                                    ((HelpScreen) game.getScreen()).onStrikerPositionChanged();
                                }
                            }
                        }
                    } else {
                        striker.setOnAdjustMode(false);
                        isTouched = false;
                    }
                } else if (striker.isOnAdjustMode()) {
                    // released on a blocked spot: move back to the last valid position
                    if (!striker.isShotAllowed()) {
                        knobOffset = lastValidPosition;
                        knob.setX(knobOffset);
                        resetStrikerPosition();
                        striker.setShotAllowed(true);
                    }
                    striker.setOnAdjustMode(false);
                    isTouched = false;
                }
            }
            if (tween != null) {
                // The hand icon follows the knob centre during the hint animation.
                hand.setPosition(getKnobX() - 65, getY() - 58);
                hand.draw(batch);
            }
        }

        public float getKnobWidth() {
            return knob.getWidth();
        }

        /**
         * Pixel x of the knob centre, cut to an int. Example: bar x 60, offset 10 and knob 60 give
         * 100.
         */
        public int getKnobX() {
            return (int) (getX() + knobOffset + knob.getWidth() / 2);
        }

        /**
         * Ignores offsets outside 0 to just below the scroll width. The lower bound here is 0,
         * while dragging stops at 10.
         */
        public void setKnobX(float offset) {
            if (offset >= 0 && offset < getScrollWidth()) {
                knobOffset = offset;
                knob.setX(knobOffset);
                if (isOnTutorialMode) {
                    resetStrikerPosition();
                }
            }
        }

    }
}
