package com.lorvino.fightforglory;

import java.util.Iterator;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.Bullet;
import com.badlogic.gdx.physics.bullet.collision.Collision;
import com.badlogic.gdx.physics.bullet.collision.ConvexResultCallback;
import com.badlogic.gdx.physics.bullet.collision.LocalConvexResult;
import com.badlogic.gdx.physics.bullet.collision.btBoxShape;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject;
import com.badlogic.gdx.physics.bullet.collision.btConvexHullShape;
import com.badlogic.gdx.physics.bullet.collision.btConvexShape;
import com.badlogic.gdx.physics.bullet.collision.btShapeHull;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import com.lorvino.fightforglory.bullet.BulletConstructor;
import com.lorvino.fightforglory.bullet.BulletWorld;
import com.lorvino.fightforglory.entities.CameraPosition;
import com.lorvino.fightforglory.entities.CharacterAction;
import com.lorvino.fightforglory.entities.CharacterModel;
import com.lorvino.fightforglory.entities.CombatArena;
import com.lorvino.fightforglory.entities.CombatArenaModel;
import com.lorvino.fightforglory.entities.CombatScene;
import com.lorvino.fightforglory.entities.OpponentCharacter;
import com.lorvino.fightforglory.entities.UserCharacter;
import com.lorvino.fightforglory.services.SoundManager;

/**
 * This class is responsible for loading all the necessary assets required for
 * the game and to render all those assets at runtime during the game.
 * 
 */
public class GameRenderer {
    
    /**
     * Bullet library initialization flag.
     */
    private static boolean initialized = false;
    
    /**
     * Bullet library initialization method.
     */
    private static void init() {
        // Bullet.init() has to run once before any Bullet object is built, so this static flag
        // keeps every later GameRenderer from calling it again.
        if (!initialized) {
            Bullet.init();
            initialized = true;
        }
    }
    
    /**
     * This class' instance's listener/callback instance.
     */
    private GameRendererCallbackListener listener;
    
    /**
     * This inner interface is used as a contract for callback mechanism between 
     * this class' instance and the listener instance.
     */
    public interface GameRendererCallbackListener {
        /**
         * Method to be invoked after all the assets are loaded.
         */
        public void createHUD();
    }
    
    /**
     * Camera direction.
     */
    private float cameraBearing;
    
    /**
     * Used as a list of disposable libGDX specific entities.
     */
    private Array<Disposable> disposables = new Array<Disposable>();

    /**
     * Constructor.
     * @param listener {@link GameRendererCallbackListener} instance.
     * @param hud {@link GameStage} instance.
     * @param game {@link FightForGlory} instance.
     */
    public GameRenderer(GameRendererCallbackListener listener, GameStage hud,
            FightForGlory game) {
        
        this.listener = listener;
        this.game = game;
        
        // 60 degree field of view, with the viewport sized to the screen at construction.
        this.camera = new PerspectiveCamera(60.0f, Gdx.graphics.getWidth(),
                Gdx.graphics.getHeight());
        
        // The HUD gets input from now on.
        Gdx.input.setInputProcessor(hud);
        
        assets = new AssetManager();
        
        loading = true;
        
        // Only the scene model and the four textures are queued now; the other models are queued
        // one at a time as each load stage finishes.
        assets.load(game.getCombatSceneModel().getModelFile(), Model.class);
        
        TextureLoader.TextureParameter textureParam = new TextureLoader.TextureParameter();
        // MipMap filters need the mipmaps generated below. Each texture's mag filter is set to
        // Linear later with setFilter when it is used in onAssetLoaded.
        textureParam.minFilter = TextureFilter.MipMapLinearNearest;
        textureParam.magFilter = TextureFilter.MipMapLinearNearest;
        textureParam.genMipMaps = true;
        
        assets.load(game.getUserCharacterModel().getTextureFile(),
                Texture.class, textureParam);
        assets.load(game.getOpponentCharacterModel().getTextureFile(),
                Texture.class, textureParam);
        assets.load(game.getCombatArenaModel().getTextureFile(), Texture.class,
                textureParam);
        assets.load(game.getCombatSceneModel().getTextureFile(), Texture.class,
                textureParam);
    }
    
    /* Private attributes */
    
    /**
     * Reference to the game instance.
     */
    private final FightForGlory game;
    
    /**
     * Libgdx environment instance.
     */
    private Environment lights;
    
    /**
     * Represent the 3D world in bullet physics.
     */
    private BulletWorld world;
    
    /**
     * The libgdx perspective camera to render the 3D world.
     */
    private PerspectiveCamera camera;
    
    /**
     * The {@link CombatScene} instance.
     */
    private CombatScene combatScene;
    
    /**
     * The {@link CombatArena} instance.
     */
    private CombatArena combatArena;
    
    /**
     * The {@link UserCharacter} instance.
     */
    private UserCharacter userCharacter;
    
    /**
     * The {@link OpponentCharacter} instance.
     */
    private OpponentCharacter opponentCharacter;
    
    /**
     * This is the constant used for lookup of the user's model instance from 
     * the bullet world.
     */
    private final String USER_MODEL_LOOKUP_STRING  = "user";
    
    /**
     * This is the constant used for lookup of the opponent model instance from 
     * the bullet world.
     */
    private final String OPPONENT_MODEL_LOOKUP_STRING  = "opponent";
    
    /**
     * This is the constant used for lookup of the arena model instance from the
     * bullet world.
     */
    private final String ARENA_LOOKUP_STRING  = "arena";
    
    /**
     * The libgdx AssetManager instance.
     */
    private AssetManager assets;

    /**
     * The libgdx ModelBatch instance.
     */
    private ModelBatch modelBatch;
    
    /**
     * Flag that indicates if the assets are being loaded.
     */
    private boolean loading;
    
    /**
     * The short bitmask value for the user's 3D model.
     */
    private final short COL_USER_CHARACTER = 1 << 0;
    
    /**
     * The short bitmask value for the opponent's 3D model.
     */
    private final short COL_OPPONENT_CHARACTER = 1 << 0;
    
    /**
     * Bitmask value for the user's model instance on what it'll collide with.
     */
    private short userCollidesWith= COL_USER_CHARACTER;
    
    /**
     * Bitmask value for the opponent's model instance on what it'll collide 
     * with.
     */
    private short opponentCollidesWith = COL_OPPONENT_CHARACTER;
    
    /**
     * Instance of the task which is used to make the the user's device to 
     * vibrate based on the user's or opponent's action. 
     */
    private VibrateTimerTask vibrateTask = new VibrateTimerTask();
    
    /**
     * Camera offsets accumulated while the special power camera moves.
     */
    float zSpecialPowerMovementCounter = 0;
    
    float ySpecialPowerMovementCounter = 0;
    
    /**
     * This method needs to be invoked repeatedly for this class.
     * @param delta
     *            Time in seconds since last invocation.
     */
    public void render(float delta) {
                
        /* Reset collision flags. */
        userCharacter.willCollideWithArena = false;
        userCharacter.willCollideWithEnemy = false;
        opponentCharacter.willCollideWithArena = false;
        opponentCharacter.willCollideWithEnemy = false;
        
        /*
         * Calculate the walk differential for both the user and opponent.
         */
        float userWalkDifferential = 0;
        float opponentWalkDifferential = 0;
        /*
         * Store the matrices for the source and destination for both the user 
         * and opponent.  
         */
        Matrix4 userFrom = new Matrix4(userCharacter.transform);
        // Both copies are taken before update(), so the sweeps start from where each character
        // stands at the start of the frame.
        Matrix4 opponentFrom = new Matrix4(opponentCharacter.transform);
        
        // These starting values are replaced by simulateNextMove below.
        Matrix4 userTo = new Matrix4(userCharacter.transform);
        Matrix4 opponentTo = new Matrix4(opponentCharacter.transform);

        // This holds only on the frame special power begins, when current and previous differ. A
        // miss puts both current and previous back to stance, so neither the special power camera
        // nor its sound starts; a hit scores once.
        if (userCharacter.getCurrentAction() ==
                CharacterAction.SPECIAL_POWER_ACTION &&
            userCharacter.getCurrentAction() != 
                userCharacter.getPreviousAction() ) {
            if (!userCharacter.isContactMade(opponentCharacter.getX(), 
        	    opponentCharacter.getZ(), 
        	    CharacterAction.SPECIAL_POWER_ACTION) ) {
        	
        	userCharacter.setCurrentAction(CharacterAction.STANCE_ACTION);
                userCharacter.setPreviousAction(CharacterAction.STANCE_ACTION);
            } else {
        	userCharacter.incrementScore(CharacterAction.
        		SPECIAL_POWER_ACTION);
            }
        }
        
        /*
         * Must calculate next user and opponent actions
         * before setting their velocities.
         */
        userWalkDifferential = userCharacter.update(opponentCharacter);
        // The opponent updates second, so it reads the user's state as already updated on this
        // frame.
        opponentWalkDifferential = opponentCharacter.update(userCharacter);
        /*
         * Find out the walking differential for the current move and subsequent
         * moves. The walking differential will be the same for both the user 
         * and opponent.
         */
        float movementDistance = userWalkDifferential > opponentWalkDifferential ? 
        	userWalkDifferential : opponentWalkDifferential;
        // Both sides move by the larger of the two differentials; with 0.4 for the user and 0.6
        // for the opponent, both move 0.6.
        float userMovementDistance = movementDistance;
        float opponentMovementDistance = movementDistance;
        
        // Each target is worked out against the other side's next bearing and the shared movement
        // distance.
        userTo = userCharacter.simulateNextMove(opponentCharacter.getX(),
        	opponentCharacter.getZ(), opponentCharacter.getNextBearing(), 
        	movementDistance);
        opponentTo = opponentCharacter.simulateNextMove(userCharacter.getX(),
        	userCharacter.getZ(), userCharacter.getNextBearing(), 
        	movementDistance);
        
        // Sweeps run only for a walking character. Their callbacks can only raise
        // willCollideWithEnemy, which is reset at the top of each frame.
        if (userCharacter.getCurrentAction() ==  CharacterAction.WALK_ACTION) {
            /*
             * Calculate if user will collide with the opponent in the current 
             * rendering frame.
             */
            UserConvexResultCallback userSweepCallback = new 
        	    UserConvexResultCallback();
            // The cast needs a convex shape; the boxes from getCollisionShape are convex.
            world.collisionWorld.convexSweepTest(
        	(btConvexShape) userCharacter.body.getCollisionShape(),
        	userFrom, userTo, userSweepCallback);
        }
        
        if (opponentCharacter.getCurrentAction() ==  CharacterAction.WALK_ACTION) {
            /*
             * Calculate if opponent will collide with the user in the current
             * rendering frame.
             */
            OpponentConvexResultCallback opponentSweepCallback = new 
        	    OpponentConvexResultCallback();
            world.collisionWorld.convexSweepTest(
        	(btConvexShape) opponentCharacter.body.getCollisionShape(),
        	opponentFrom, opponentTo, opponentSweepCallback);
        }

        // A character flagged against the arena stays in place and the other covers double the
        // distance; with 0.6 that is 0 and 1.2. The user is checked first, so if both are flagged
        // only the user is held.
        if (userCharacter.willCollideWithArena) {
            userMovementDistance = 0;
            opponentMovementDistance *= 2;
        } else if (opponentCharacter.willCollideWithArena) {
            opponentMovementDistance = 0;
            userMovementDistance *= 2;
        }
        
        // && binds tighter than ||, so this is true when either side enters special power on this
        // frame; the camera then changes mode and its drift counters restart from zero.
        if (userCharacter.getCurrentAction() == 
        	CharacterAction.SPECIAL_POWER_ACTION && 
        	userCharacter.getCurrentAction() !=  
                userCharacter.getPreviousAction() || 
        	opponentCharacter.getCurrentAction() ==
        	CharacterAction.SPECIAL_POWER_ACTION && 
        	opponentCharacter.getCurrentAction() != 
        	opponentCharacter.getPreviousAction()) {
	    zSpecialPowerMovementCounter = 0;
	    ySpecialPowerMovementCounter = 0;
            cameraPosition = CameraPosition.SPECIALPOWER_MODE;
        }
        
        // The sound is picked from the actions as update() left them, before render() is called.
        playSound();
        
        userCharacter.render(opponentCharacter, userMovementDistance);
        opponentCharacter.render(userCharacter, opponentMovementDistance);
        
        // The vibration comes a third of a second after a hit on the user.
        if (userCharacter.isCurrentActionReceive()) {
            Timer.schedule(vibrateTask, 1 / 3f);
        }

        // Attack and receive actions last one rendered frame here and are then put back to stance.
        // The actions listed persist across frames.
        if ((userCharacter.getCurrentAction() != 
        	CharacterAction.WALK_ACTION) && 
            (userCharacter.getCurrentAction() != 
            	CharacterAction.STANCE_ACTION) &&
            (userCharacter.getCurrentAction() != 
            	CharacterAction.SPECIAL_POWER_ACTION) &&
            (userCharacter.getCurrentAction() !=
        	CharacterAction.WAIT_FOR_SPECIAL_POWER_ACTION)	&&
            (userCharacter.getCurrentAction() !=
        	CharacterAction.DIE_ACTION) &&
            (userCharacter.getCurrentAction() != 
        	CharacterAction.WAIT_FOR_DIE_ACTION) && 
            (userCharacter.getCurrentAction() !=
        	CharacterAction.INVALID_ACTION)) {
            userCharacter.setCurrentAction(CharacterAction.STANCE_ACTION);
        }
        
        // While the user walks or moves, the camera keeps the current mode's offset from the user
        // and looks at height 10.
        if ((userMovementDistance > 0) || 
        	(userCharacter.getCurrentAction() ==
        		CharacterAction.WALK_ACTION)) {
            camera.position.set(userCharacter.getX() +
        	    cameraPosition.getxPositionOffset(),
        	    cameraPosition.getyPositionOffset(),
        	    userCharacter.getZ() + cameraPosition.getzPositionOffset());
            camera.lookAt(userCharacter.getX(), 10, userCharacter.getZ());
            camera.update();
        } else if (userCharacter.getCurrentAction() ==
        	CharacterAction.SPECIAL_POWER_ACTION) {
            // The counters grow by 0.03 in z and 0.07 in y per frame, not per second. After 100
            // frames the camera has drifted 3 back and 7 up, so the speed follows the frame rate.
            camera.position.set(userCharacter.getX() +
        	    cameraPosition.getxPositionOffset(),
        	    cameraPosition.getyPositionOffset() +
        	    ySpecialPowerMovementCounter,
        	    userCharacter.getZ() + cameraPosition.getzPositionOffset()
        	    + zSpecialPowerMovementCounter);
            camera.lookAt(userCharacter.getX(), 10, userCharacter.getZ());
            camera.update();
	    zSpecialPowerMovementCounter = zSpecialPowerMovementCounter + 0.03f;
	    ySpecialPowerMovementCounter = ySpecialPowerMovementCounter + 0.07f;
        } else if (opponentCharacter.getCurrentAction() ==
        	CharacterAction.SPECIAL_POWER_ACTION) {
            // During the opponent's special power the camera is still placed from the user's
            // position but is aimed at the opponent.
            camera.position.set(userCharacter.getX() +
        	    cameraPosition.getxPositionOffset(),
        	    cameraPosition.getyPositionOffset() +
        	    ySpecialPowerMovementCounter,
        	    userCharacter.getZ() + cameraPosition.getzPositionOffset()
        	    + zSpecialPowerMovementCounter);
            camera.lookAt(opponentCharacter.getX(), 10,
        	    opponentCharacter.getZ());
            camera.update();
	    zSpecialPowerMovementCounter = zSpecialPowerMovementCounter + 0.03f;
	    ySpecialPowerMovementCounter = ySpecialPowerMovementCounter + 0.07f;
        }
        
        // The viewport is reset every frame to the current screen size.
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glEnable(GL20.GL_CULL_FACE);
        Gdx.gl.glCullFace(GL20.GL_BACK);
        
        // draw the scene
        modelBatch.begin(camera);
        // The scene is drawn first with depth testing. The depth buffer is not cleared before the
        // world pass, so world models are tested against the scene's depth.
        modelBatch.render(combatScene.getModelInstance(), lights);
        modelBatch.end();

        // Reset the default open gl values to draw the other scene
        Gdx.gl.glDisable(GL20.GL_BLEND);
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        
        
        //update the camera particle effect to render it in front of the scene
        renderFireEffects(delta);
        
        // The world is updated after the fire pass and before it is drawn.
        world.update();
        
        // redraw the world
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glEnable(GL20.GL_CULL_FACE);
        Gdx.gl.glCullFace(GL20.GL_BACK);
        
        modelBatch.begin(camera);
        world.render(modelBatch, lights, delta);
        modelBatch.end();

        // Reset gl to open gl defaults.
        Gdx.gl.glDisable(GL20.GL_BLEND);
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
        
    }

    /**
     * Only the first matching branch plays, so there is at most one sound per frame. The start of
     * special power outranks a hit, and a hit on either side outranks any attack.
     */
    private void playSound() {
        CharacterAction userAction = userCharacter.getCurrentAction();
        CharacterAction opponentAction = opponentCharacter.getCurrentAction();
        if (userAction == CharacterAction.SPECIAL_POWER_ACTION && 
        	userCharacter.getPreviousAction() != userAction || 
        	opponentAction ==
        	CharacterAction.SPECIAL_POWER_ACTION && 
        	opponentCharacter.getPreviousAction() != opponentAction) {
            game.getSoundManager().play(
        	    SoundManager.FightForGlorySound.SPECIAL_POWER);
        } else if (userAction  == CharacterAction.RECEIVE_FACE_KICK_ACTION || 
        	opponentAction == CharacterAction.RECEIVE_FACE_KICK_ACTION) {
            game.getSoundManager().play(
        	    SoundManager.FightForGlorySound.FACE_KICK);
        } else if (userAction  == CharacterAction.RECEIVE_FACE_PUNCH_ACTION || 
        	opponentAction == CharacterAction.RECEIVE_FACE_PUNCH_ACTION) {
            game.getSoundManager().play(
        	    SoundManager.FightForGlorySound.FACE_PUNCH);
        } else if (userAction  == CharacterAction.RECEIVE_JUMP_PUNCH_ACTION || 
        	opponentAction == CharacterAction.RECEIVE_JUMP_PUNCH_ACTION) {
            game.getSoundManager().play(
        	    SoundManager.FightForGlorySound.DOUBLE_PUNCH);
        } else if (userAction  == CharacterAction.RECEIVE_ROUND_KICK_ACTION || 
        	opponentAction == CharacterAction.RECEIVE_ROUND_KICK_ACTION) {
            game.getSoundManager().play(
        	    SoundManager.FightForGlorySound.ROUND_KICK);
        } else if (userAction  == CharacterAction.RECEIVE_STOMACH_KICK_ACTION ||
        	opponentAction == CharacterAction.RECEIVE_STOMACH_KICK_ACTION) {
            game.getSoundManager().play(
        	    SoundManager.FightForGlorySound.STOMACH_KICK);
        } else if (userAction  == CharacterAction.RECEIVE_STOMACH_PUNCH_ACTION || 
        	opponentAction == CharacterAction.RECEIVE_STOMACH_PUNCH_ACTION) {
            game.getSoundManager().play(
        	    SoundManager.FightForGlorySound.STOMACH_PUNCH);
        } else if (userAction  == CharacterAction.GIVE_FACE_KICK_ACTION || 
        	opponentAction == CharacterAction.GIVE_FACE_KICK_ACTION) {
            game.getSoundManager().play(
        	    SoundManager.FightForGlorySound.OFFENSE_MISS);
        } else if (userAction  == CharacterAction.GIVE_FACE_PUNCH_ACTION || 
        	opponentAction == CharacterAction.GIVE_FACE_PUNCH_ACTION) {
            game.getSoundManager().play(
        	    SoundManager.FightForGlorySound.OFFENSE_MISS);
        } else if (userAction  == CharacterAction.GIVE_JUMP_PUNCH_ACTION || 
        	opponentAction == CharacterAction.GIVE_JUMP_PUNCH_ACTION) {
            game.getSoundManager().play(
        	    SoundManager.FightForGlorySound.OFFENSE_MISS);
        } else if (userAction  == CharacterAction.GIVE_ROUND_KICK_ACTION ||
        	opponentAction == CharacterAction.GIVE_ROUND_KICK_ACTION) {
            game.getSoundManager().play(
        	    SoundManager.FightForGlorySound.OFFENSE_MISS);
        } else if (userAction  == CharacterAction.GIVE_STOMACH_KICK_ACTION || 
        	opponentAction == CharacterAction.GIVE_STOMACH_KICK_ACTION) {
            game.getSoundManager().play(
        	    SoundManager.FightForGlorySound.OFFENSE_MISS);
        } else if (userAction  == CharacterAction.GIVE_STOMACH_PUNCH_ACTION || 
        	opponentAction == CharacterAction.GIVE_STOMACH_PUNCH_ACTION) {
            game.getSoundManager().play(
        	    SoundManager.FightForGlorySound.OFFENSE_MISS);
        }
	
    }

    /**
     * This task is used to make the the user's device to vibrate based on the 
     * user's or opponent's action.
     */
    private class VibrateTimerTask extends Timer.Task {

	@Override
	public void run() {
            game.getVibrateManager().vibrate();
	
        }
        
    }
    
    private class UserConvexResultCallback extends ConvexResultCallback {

	public UserConvexResultCallback() {
    	    super();
    	   
        }

        @Override
        public float addSingleResult(
        	LocalConvexResult convexResult,
        	boolean normalInWorldSpace) {
	    // Only hits on the opponent's body count; the arena and everything else are ignored here.
	    if ( convexResult.getHitCollisionObject() == 
		 opponentCharacter.body) {
		userCharacter.willCollideWithEnemy = true;
            }
	    return 0;
        }
       
    }
    
    private class OpponentConvexResultCallback extends ConvexResultCallback {

        public OpponentConvexResultCallback() {
            super();
      
        }

        @Override
        public float addSingleResult(
        	LocalConvexResult convexResult,
        	boolean normalInWorldSpace) {
	    // Only hits on the user's body count.
	    if ( convexResult.getHitCollisionObject() 
		    == userCharacter.body) {
		opponentCharacter.willCollideWithEnemy = true;
            }
	    return 0;
        }
   
    }

    /**
     * This method need to be invoked repeatedly for this class to complete the
     * loading of models and textures.
     */
    public void loadAssets() {
        // The && skips assets.update() once loading is false. Each stage in onAssetLoaded queues
        // the next model and sets loading back to true, so these calls carry on until the opponent
        // stage.
        if (loading && assets.update()) {
            loading = false;
            onAssetLoaded();
        }
    }

    /**
     * This method loads the models and textures for the game and add it to the
     * bullet world.
     */
    public void onAssetLoaded() {

        /*
         * Create the combat CombatScene instance and Combat arena instance only
         * at the beginning. After any of these create operations must set up
         * the loading to true.
         */
        if (combatScene == null) {
            // Bullet must be ready before the BulletWorld below is created.
            init();
            lights = new Environment();
            lights.set(game.getCombatSceneModel().getColorAttribute());
            lights.add(game.getCombatSceneModel().getLight());

            world = new BulletWorld();

            cameraPosition = CameraPosition.NORMAL;
            
            camera.position.set(cameraPosition.getxPositionOffset(),
        	    cameraPosition.getyPositionOffset(),
        	    cameraPosition.getzPositionOffset());
            
            camera.lookAt(0, 10, 0);
            camera.near = 0.1f;
            camera.far = 1000.0f;
            camera.update();
            // The user does not exist yet, so the bearing is taken against the origin.
            updateWorldBearingForCamera();

            modelBatch = new ModelBatch();

            // The fire effect and its batch exist only when the arena has a first fire position;
            // renderFireEffects uses the same test.
            if (game.getCombatArenaModel().getFirePosition1() != null) {
                fireEffect = new ParticleEffect();
                fireEffect.load(Gdx.files.internal("data/fireeffect.p"),
                        Gdx.files.internal("images"));
                spriteBatch = new SpriteBatch();
                disposables.add(spriteBatch);
                disposables.add(fireEffect);
            }

            Model model = assets.get(game.getCombatSceneModel().getModelFile(),
        	    Model.class);

            Texture sceneModelTexture = assets.get(game.getCombatSceneModel().getTextureFile(), Texture.class);
            sceneModelTexture.setFilter(TextureFilter.MipMapLinearNearest,
        	    TextureFilter.Linear);
            // The texture is set on the first material only.
            model.materials.get(0).set(TextureAttribute.createDiffuse(sceneModelTexture));

            combatScene = new CombatScene(new ModelInstance(model), game.getCombatSceneModel());
            disposables.add(combatScene);

            assets.load(game.getCombatArenaModel().getModelFile(), Model.class);
            loading = true;
            return;
        } else if (combatArena == null) {

            Model model = assets.get(game.getCombatArenaModel().getModelFile(),
        	    Model.class);

            Texture arenaModelTexture = assets.get(game.getCombatArenaModel().getTextureFile(), Texture.class);
            arenaModelTexture.setFilter(TextureFilter.MipMapLinearNearest,
        	    TextureFilter.Linear);
            model.materials.get(0).set(TextureAttribute.createDiffuse(arenaModelTexture));

            world.addConstructor(ARENA_LOOKUP_STRING, new BulletConstructor(model, 0, 
        	    getCollisionShapeForArena()));

            // The arena is placed at the origin.
            combatArena = new CombatArena(world.add(ARENA_LOOKUP_STRING, 0, 0, 0),
        	    game.getCombatArenaModel());
            disposables.add(combatArena);

            assets.load(game.getUserCharacterModel().getModelFile(),
        	    Model.class);
            loading = true;
            return;
        } else if (userCharacter == null) {
        	
                    Model model = assets.get(game.getUserCharacterModel().getModelFile(), Model.class);

                    Texture combatCharacterModelTextureForUser= assets.get(game.getUserCharacterModel().getTextureFile(), Texture.class);
		    combatCharacterModelTextureForUser.setFilter(TextureFilter.MipMapLinearNearest, TextureFilter.Linear);
		    model.materials.get(0).set(TextureAttribute.createDiffuse (combatCharacterModelTextureForUser));
		    
                    world.addConstructor(USER_MODEL_LOOKUP_STRING, new BulletConstructor(model, 0f, 
                    	    getCollisionShape(game.getUserCharacterModel())));
                    // User and opponent share group bit 1 << 0 and each mask holds that bit, so
                    // each one's sweep test can report the other's body.
                    userCharacter = new UserCharacter(world.add(USER_MODEL_LOOKUP_STRING, 0f, 0f, 0f, COL_USER_CHARACTER, 
                    	    this.userCollidesWith), game.getUserCharacterModel(), game.getPreferencesManager().getDifficulty());
                    // As kinematic objects, the characters are moved by setting their transforms
                    // rather than by the simulation.
                    userCharacter.body.setCollisionFlags(userCharacter.body.getCollisionFlags()
                            | btCollisionObject.CollisionFlags.CF_KINEMATIC_OBJECT);
                    userCharacter.body.setActivationState(Collision.DISABLE_DEACTIVATION); //Set Activation state disable deactivation

		    userCharacter.transform.translate(0, 0, 0);
		    // Each character starts facing its own current bearing.
		    userCharacter.transform.rotate(Vector3.Y, userCharacter.getCurrentBearing());

                    disposables.add(userCharacter);

                    assets.load(game.getOpponentCharacterModel().getModelFile(), Model.class);
                    loading = true;
                    return;
	} else if (opponentCharacter == null) {

                    Model model = assets.get(game.getOpponentCharacterModel().getModelFile(), Model.class);

                    Texture combatCharacterModelTextureForOpponent= assets.get(game.getOpponentCharacterModel().getTextureFile(), Texture.class);
		    combatCharacterModelTextureForOpponent.setFilter(TextureFilter.MipMapLinearNearest, TextureFilter.Linear);
		    model.materials.get(0).set(TextureAttribute.createDiffuse (combatCharacterModelTextureForOpponent));

                    world.addConstructor(OPPONENT_MODEL_LOOKUP_STRING, new BulletConstructor(model, 0f, 
                    	    getCollisionShape(game.getOpponentCharacterModel())));
                    opponentCharacter = new OpponentCharacter(world.add(OPPONENT_MODEL_LOOKUP_STRING, 0f, 0f, 0f, 
                    	    COL_OPPONENT_CHARACTER, this.opponentCollidesWith), game.getOpponentCharacterModel(),
                    	    game.getPreferencesManager().getDifficulty());
                    opponentCharacter.body.setCollisionFlags(opponentCharacter.body.getCollisionFlags()
                            | btCollisionObject.CollisionFlags.CF_KINEMATIC_OBJECT);
                    opponentCharacter.body.setActivationState(Collision.DISABLE_DEACTIVATION); //Set Activation state disable deactivation
                    
		    // The opponent starts 25 units along x from the user, who is at the origin.
		    opponentCharacter.transform.translate(25, 0, 0);
		    opponentCharacter.transform.rotate(Vector3.Y, opponentCharacter.getCurrentBearing());

                    disposables.add(opponentCharacter);

                    //Here completes all the assets loading. 
                    listener.createHUD();
                    // This last stage queues nothing, so polling stops here, after createHUD has
                    // been told that all four objects exist.
                    loading = false;
                    return;
        }
    }

    public void dispose() {
        // Needs the first load stage to have run, since world and modelBatch are created there.
        // The asset manager frees the models and textures it loaded; everything registered in
        // disposables is freed, then the list is emptied.
        world.dispose();
        world = null;

	assets.dispose();
	assets = null;

	Iterator<Disposable> iterator = disposables.iterator();
	while (iterator.hasNext()) {
            iterator.next().dispose();
        }

	disposables.clear();

	modelBatch.dispose();
	modelBatch = null;
    }

    /**
     * @return the userCharacter
     */
    public UserCharacter getUserCharacter() {
        return userCharacter;
    }

    /**
     * @return the opponentCharacter
     */
    public OpponentCharacter getOpponentCharacter() {
        return opponentCharacter;
    }

    /**
     * @return the camera
     */
    public PerspectiveCamera getCamera() {
        return camera;
    }

    private void updateWorldBearingForCamera() {
        float worldX = 0;
        float worldZ = 0;
        if (userCharacter != null) {
            worldX = userCharacter.getX();
            worldZ = userCharacter.getZ();
        }
        // The absolute values keep atan2 between 0 and 90 degrees, and the branches below turn
        // that into a bearing from 0 up to 360. With the user at the origin and the camera at x =
        // -10, z = -10, the angle is 45 and the bearing 135. With the camera at x = 10, z = -10,
        // the bearing is 225.
        float deltaX = Math.abs(camera.position.x - worldX);
        float deltaZ = Math.abs(camera.position.z - worldZ);
        double bearingAngle = Math.atan2(deltaZ, deltaX) * 180 / Math.PI;
        if (worldX == camera.position.x && worldZ == camera.position.z) {
            cameraBearing = 0;
        } else if (worldX == camera.position.x && worldZ > camera.position.z) {
            cameraBearing = 180;
        } else if (worldX == camera.position.x && worldZ < camera.position.z) {
            cameraBearing = 0;
        } else if (worldX > camera.position.x && worldZ > camera.position.z) {
            cameraBearing = (float) bearingAngle + 90;
        } else if (worldX > camera.position.x && worldZ < camera.position.z) {
            cameraBearing = 90 - (float) bearingAngle;
        } else if (worldX > camera.position.x && worldZ == camera.position.z) {
            cameraBearing = 90;
        } else if (worldX < camera.position.x && worldZ > camera.position.z) {
            cameraBearing = 270 - (float) bearingAngle;
        } else if (worldX < camera.position.x && worldZ < camera.position.z) {
            cameraBearing = (float) bearingAngle + 270;
        } else if (worldX < camera.position.x && worldZ == camera.position.z) {
            cameraBearing = 270;
        }
    }

    /**
     * @return the cameraBearing
     */
    public float getCameraBearing() {
        return cameraBearing;
    }
    
    /**
     * From off, this turns debug drawing on and hides the meshes; the next call shows the meshes
     * again and turns debug drawing off. The middle branch is reached only when debug drawing is
     * on with meshes shown.
     */
    public void toggleDebugMode() {
        if (world.getDebugMode() == 0) {
            // Wireframe, AABB, features text, contact points, text,
            // constraints, constraint limits and normals.
            int mode = BulletWorld.DEBUG_DRAW_MODES;
            world.setDebugMode(mode, camera.combined);
            world.renderMeshes = false;
        } else if (world.renderMeshes) {
            world.renderMeshes = false;
        } else {
            world.renderMeshes = true;
            world.setDebugMode(0, camera.combined);
        }
    }
    
    /**
     * Half extents, so each box is twice these sizes; HUNTER is 7.487 wide and 17.474 tall. For
     * any model not listed, halfExtents stays null when it reaches btBoxShape.
     */
    private btBoxShape getCollisionShape(CharacterModel characterModel) {
        Vector3 halfExtents = null;
        if (characterModel == CharacterModel.HUNTER) {
            halfExtents = new Vector3(3.7435f, 8.737f, 3.1755f);
        } else if (characterModel == CharacterModel.BEAST) {
            halfExtents = new Vector3(5.5855f, 9.6335f, 4.9550f);
        } else if (characterModel == CharacterModel.HERMIT) {
            halfExtents = new Vector3(3.9945f, 8.5660f, 3.4105f);
        } else if (characterModel == CharacterModel.PRINCE) {
            halfExtents = new Vector3(3.9570f, 9.2005f, 3.0915f);
        } else if (characterModel == CharacterModel.SATAN) {
            halfExtents = new Vector3(3.7450f, 7.9150f, 4.1000f);
        } else if (characterModel == CharacterModel.VENOM) {
            halfExtents = new Vector3(6.6950f, 17.7770f, 5.9530f);
        } else if (characterModel == CharacterModel.VICTOR) {
            halfExtents = new Vector3(3.8860f, 8.7040f, 3.5745f);
        }
        
        return new btBoxShape(halfExtents);
    }
    
    /*
     * Collision box for the arena.
     */
    private btBoxShape getCollisionShapeForArena() {
	// A cube 20 units on each side, centred on the arena's origin.
	Vector3 halfExtents = new Vector3(10f, 10f, 10f);
	return new btBoxShape(halfExtents);
    }
       
  /**
   * Create a {@link btConvexHullShape} that minimally encloses the specified {@link Model}. This may be used to create e.g. box
   * or cylinder mesh shapes to be used in a compound shape.
   * @param model
   * @param optimize Use the btShapeHull class to create an optimized copy of the hull
   * @return The convex hull shape
   */
  public static btConvexHullShape createConvexHullShape (Model model, boolean optimize) {
    // Only the first mesh is used, and a copy is taken so the rotation below leaves the model's
    // own mesh unchanged.
    Mesh mesh = model.meshes.get(0).copy(false);
    
    //Rotate the model to match the world space which is Y up
    mesh.transform(new Matrix4().idt().rotate(Vector3.X, -90));
    
    final btConvexHullShape shape = new btConvexHullShape (mesh.getVerticesBuffer(), mesh.getNumVertices(), mesh.getVertexSize());
    // The shape keeps its own copy of the points, so the mesh copy is freed.
    mesh.dispose();
    if (!optimize) return shape;
    // now optimize the shape
    final btShapeHull hull = new btShapeHull(shape);
    // The optimized hull keeps the source shape's margin. The temporary shape and hull are freed,
    // and the caller owns the result.
    hull.buildHull(shape.getMargin());
    final btConvexHullShape result = new btConvexHullShape(hull);
    // delete the temporary shape
    shape.dispose();
    hull.dispose();
    return result;
  }
  
  private ParticleEffect fireEffect;
  
  private SpriteBatch spriteBatch;
  
  private void renderFireEffects(float delta) {
      if (game.getCombatArenaModel().getFirePosition1() != null) {
        fireEffect.update(delta);
        fireEffect.start();
        // The particles are drawn in the 3D scene by using the camera view as the batch transform.
        // The matrix is changed before begin(), which is when the batch applies it, and it is
        // scaled to a tenth.
        spriteBatch.setProjectionMatrix(camera.projection);
        spriteBatch.setTransformMatrix(camera.view);
        spriteBatch.getTransformMatrix().translate(game.getCombatArenaModel().getFirePosition1());
        spriteBatch.getTransformMatrix().scale(0.1f, 0.1f, 0.1f);
        spriteBatch.enableBlending();
	spriteBatch.begin();
	fireEffect.draw(spriteBatch);
	spriteBatch.end();
	spriteBatch.getTransformMatrix().idt();
      }
      
      // This block uses fireEffect and spriteBatch, which exist only when the first fire position
      // is set. The effect is not updated a second time, so both fires draw the same particles.
      if (game.getCombatArenaModel().getFirePosition2() != null) {
        spriteBatch.setProjectionMatrix(camera.projection);
        spriteBatch.setTransformMatrix(camera.view);
        spriteBatch.getTransformMatrix().translate(game.getCombatArenaModel().getFirePosition2());
        spriteBatch.getTransformMatrix().scale(0.1f, 0.1f, 0.1f);
        spriteBatch.enableBlending();
	spriteBatch.begin();
	fireEffect.draw(spriteBatch);
	spriteBatch.end();
	spriteBatch.getTransformMatrix().idt();
      }
  }
  
  /**
   * Represents the current camera position.
   */
  private CameraPosition cameraPosition;
  
  /**
   * Updates the camera position for this current instance.
   */
  public void updateCameraPosition() {
      // Cycles NORMAL, TOP, FAR, then back to NORMAL. SPECIALPOWER_MODE matches no branch, so it
      // stays as it is. Needs userCharacter to be loaded.
      if (cameraPosition == CameraPosition.NORMAL) {
          cameraPosition = CameraPosition.TOP;
      } else if (cameraPosition == CameraPosition.TOP) {
          cameraPosition = CameraPosition.FAR;
      } else if (cameraPosition == CameraPosition.FAR) {
          cameraPosition = CameraPosition.NORMAL;
      }
      
      camera.position.set(userCharacter.getX() + cameraPosition.getxPositionOffset(),
	      cameraPosition.getyPositionOffset(), userCharacter.getZ() + cameraPosition.getzPositionOffset());
      camera.lookAt(userCharacter.getX(), 10, userCharacter.getZ());
      camera.update();
  }
  
  public CombatArenaModel getCombatArenaModel() {
      return game.getCombatArenaModel();
  }
    
}
