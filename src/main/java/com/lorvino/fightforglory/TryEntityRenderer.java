/*
 * Loads and draws a 3D combat scene whose assets arrive in stages. The constructor queues the
 * scene model and all three textures in an AssetManager. loadAssets, polled each frame, calls
 * onAssetLoaded whenever a queued batch finishes. onAssetLoaded then builds the scene, the arena
 * and the user character in turn, deciding which by the first of those fields that is still null,
 * and queues the next model. Once the character exists the listener builds the HUD, and render
 * predicts the character's next step against a 64-unit radius, plays action sounds and draws the
 * scene, fire particles and the Bullet physics world.
 */
package com.lorvino.fightforglory;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.utils.BaseAnimationController;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.bullet.Bullet;
import com.badlogic.gdx.physics.bullet.collision.Collision;
import com.badlogic.gdx.physics.bullet.collision.btBoxShape;
import com.badlogic.gdx.physics.bullet.collision.btCollisionObject.CollisionFlags;
import com.badlogic.gdx.physics.bullet.collision.btConvexHullShape;
import com.badlogic.gdx.physics.bullet.collision.btShapeHull;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.lorvino.fightforglory.bullet.BulletConstructor;
import com.lorvino.fightforglory.bullet.BulletWorld;
import com.lorvino.fightforglory.entities.CameraPosition;
import com.lorvino.fightforglory.entities.CharacterAction;
import com.lorvino.fightforglory.entities.CharacterModel;
import com.lorvino.fightforglory.entities.CombatArena;
import com.lorvino.fightforglory.entities.CombatArenaModel;
import com.lorvino.fightforglory.entities.CombatScene;
import com.lorvino.fightforglory.entities.UserCharacter;
import com.lorvino.fightforglory.services.SoundManager;

public class TryEntityRenderer {

    private PerspectiveCamera camera;

    private ModelBatch modelBatch;

    private Environment lights;

    private BulletWorld world;
    private CombatScene combatScene;
    private CombatArena combatArena;
    private UserCharacter userCharacter;
    private CameraPosition cameraPosition;
    private ParticleEffect fireEffect;
    private SpriteBatch spriteBatch;

    /**
     * Objects freed in a loop by dispose; each stage of onAssetLoaded adds what it creates here.
     */
    private Array<Disposable> disposables = new Array<Disposable>();

    /**
     * Key under which the arena's BulletConstructor is registered in the world and later looked up
     * by world.add.
     */
    private final String ARENA_LOOKUP_STRING = "arena";
    private final String USER_MODEL_LOOKUP_STRING = "user";
    private final FightForGlory game;

    // Notified once all assets are loaded so the HUD for the combat scene can be created
    private TryEntityRendererCallbackListener listener;

    /**
     * Static so Bullet.init runs at most once per process, even if several renderers are created.
     */
    private static boolean initialized = false;

    private AssetManager assets;
    /**
     * True while a queued batch is still loading; loadAssets polls the AssetManager only while
     * this is set.
     */
    private boolean loading;

    private static void init() {
        if (!initialized) {
            Bullet.init();
            initialized = true;
        }
    }

    /**
     * Degrees in the range 0 to 360, written only by updateWorldBearingForCamera.
     */
    private float cameraBearing;

    /**
     * The hud takes input at once, before any model has loaded. Only the three textures and the
     * scene model are queued here; the arena and character models are queued later by
     * onAssetLoaded.
     */
    public TryEntityRenderer(TryEntityRendererCallbackListener listener, final GameStage hud, final FightForGlory game) {

        this.listener = listener;
        this.game = game;

        camera = new PerspectiveCamera(60, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.input.setInputProcessor(hud);

        assets = new AssetManager();
        loading = true;

        assets.load(game.getCombatSceneModel().getModelFile(), Model.class);
        // Mipmaps are generated because both filters sample mipmap levels, which need them to
        // exist.
        TextureLoader.TextureParameter param = new TextureLoader.TextureParameter();
        param.minFilter = Texture.TextureFilter.MipMapLinearNearest;
        param.magFilter = Texture.TextureFilter.MipMapLinearNearest;
        param.genMipMaps = true;
        assets.load(game.getUserCharacterModel().getTextureFile(), Texture.class, param);
        assets.load(game.getCombatArenaModel().getTextureFile(), Texture.class, param);
        assets.load(game.getCombatSceneModel().getTextureFile(), Texture.class, param);
    }

    public void loadAssets() {
        // The && short-circuits, so update is not called once loading is false; each stage of
        // onAssetLoaded sets loading back to true to keep the polling going.
        if (loading && assets.update()) {
            loading = false;
            onAssetLoaded();
        }
    }

    /**
     * Needs every stage of onAssetLoaded to have finished, since userCharacter, cameraPosition and
     * modelBatch are dereferenced without null checks.
     */
    public void render(float delta) {

        userCharacter.willCollideWithArena = false;
        BaseAnimationController.Transform tempWalkTransform = new BaseAnimationController.Transform();
        BaseAnimationController.Transform tempTurnTransform = new BaseAnimationController.Transform();
        // A copy, so the predicted step never moves the character itself; outside WALK_ACTION the
        // copy stays at the current position.
        Matrix4 newPosition = new Matrix4(userCharacter.transform);
        if (userCharacter.getCurrentAction() == CharacterAction.WALK_ACTION) {
            tempWalkTransform.translation.set(0, 0, userCharacter.getDistancePerMove());
            // Turns by the gap between current and next bearing, then steps forward along the
            // rotated local z axis by the character's per-move distance.
            tempTurnTransform.rotation.setFromAxis(Vector3.Y, userCharacter.getCurrentBearing() - userCharacter.getNextBearing());
            newPosition.rotate(tempTurnTransform.rotation).translate(tempWalkTransform.translation);
        }
        // Only x and z count. A predicted point at x 60 and z 40 lies about 72.1 from the origin,
        // which exceeds 64, so the flag is set.
        userCharacter.willCollideWithArena = new Vector3(newPosition.val[Matrix4.M03], 0, newPosition.val[Matrix4.M23]).dst(Vector3.Zero) > 64;
        playSound();
        userCharacter.renderTrial();

        // The camera follows the character only while it walks, keeping the same offsets from it.
        if (userCharacter.getCurrentAction() == CharacterAction.WALK_ACTION) {
            camera.position.set(userCharacter.getX() + cameraPosition.getxPositionOffset(), cameraPosition.getyPositionOffset(), userCharacter.getZ() + cameraPosition.getzPositionOffset());
            camera.lookAt(userCharacter.getX(), 10f, userCharacter.getZ());
            camera.update();
        }
        // Any action other than walk or stance is reset to stance after renderTrial has already
        // run for this frame.
        if (userCharacter.getCurrentAction() != CharacterAction.WALK_ACTION && userCharacter.getCurrentAction() != CharacterAction.STANCE_ACTION) {
            userCharacter.setCurrentAction(CharacterAction.STANCE_ACTION);
        }
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glEnable(GL20.GL_CULL_FACE);
        Gdx.gl.glCullFace(GL20.GL_BACK);

        modelBatch.begin(camera);
        modelBatch.render(combatScene.getModelInstance(), lights);
        modelBatch.end();
        // Depth testing and culling are turned off so the fire sprites drawn next are not
        // depth-tested against the scene.
        Gdx.gl.glDisable(GL20.GL_BLEND);
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);

        renderFireEffects(delta);

        // The physics world is stepped after the scene and fire are drawn and before its own
        // objects are drawn.
        world.update();

        // Re-enable depth testing and culling before rendering the world
        Gdx.gl.glEnable(GL20.GL_DEPTH_TEST);
        Gdx.gl.glEnable(GL20.GL_CULL_FACE);
        Gdx.gl.glCullFace(GL20.GL_BACK);
        modelBatch.begin(camera);
        world.render(modelBatch, lights, delta);
        modelBatch.end();
        Gdx.gl.glDisable(GL20.GL_BLEND);
        Gdx.gl.glDisable(GL20.GL_CULL_FACE);
        Gdx.gl.glDisable(GL20.GL_DEPTH_TEST);
    }

    private void playSound() {
        // The offensive check comes first, so the special power sound plays only when the current
        // action is not offensive; each sound needs the animation controller to report no action
        // in progress.
        if (userCharacter.isCurrentActionOffensive() && !userCharacter.getAnimationController().inAction) {
            game.getSoundManager().play(SoundManager.FightForGlorySound.OFFENSE_MISS);
        } else if (userCharacter.getCurrentAction() == CharacterAction.SPECIAL_POWER_ACTION && !userCharacter.getAnimationController().inAction) {
            game.getSoundManager().play(SoundManager.FightForGlorySound.SPECIAL_POWER);
        }
    }

    /**
     * Three stages, picked by which of combatScene, combatArena and userCharacter is still null.
     * Each stage reads assets loaded by the batch before it, so the order cannot change.
     */
    public void onAssetLoaded() {
        if (combatScene == null) {
            init();

            lights = new Environment();
            lights.set(game.getCombatSceneModel().getColorAttribute());
            lights.add(game.getCombatSceneModel().getLight());

            world = new BulletWorld();

            // The character does not exist yet, so the camera is placed at the NORMAL offsets
            // around the origin and looks at the origin.
            cameraPosition = CameraPosition.NORMAL;
            camera.position.set(cameraPosition.getxPositionOffset(), cameraPosition.getyPositionOffset(), cameraPosition.getzPositionOffset());
            camera.lookAt(0, 10f, 0);
            camera.near = 0.1f;
            camera.far = 1000f;
            camera.update();

            // userCharacter is still null here, so the bearing is measured from the camera to the
            // origin.
            updateWorldBearingForCamera();

            modelBatch = new ModelBatch();

            // The particle effect and sprite batch are created only when the arena has a first
            // fire position, the same check renderFireEffects makes.
            if (game.getCombatArenaModel().getFirePosition1() != null) {
                fireEffect = new ParticleEffect();
                fireEffect.load(Gdx.files.internal("data/fireeffect.p"), Gdx.files.internal("images"));
                spriteBatch = new SpriteBatch();
                disposables.add(spriteBatch);
                disposables.add(fireEffect);
            }

            final Model sceneModel = assets.get(game.getCombatSceneModel().getModelFile(), Model.class);
            final Texture t = assets.get(game.getCombatSceneModel().getTextureFile(), Texture.class);
            // The magnification filter is switched to Linear, overriding the mipmap setting the
            // texture was loaded with.
            t.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
            // Only the first material of the model receives the diffuse texture.
            sceneModel.materials.get(0).set(TextureAttribute.createDiffuse(t));
            combatScene = new CombatScene(new ModelInstance(sceneModel), game.getCombatSceneModel());
            disposables.add(combatScene);

            // Now load the next set of assets
            assets.load(game.getCombatArenaModel().getModelFile(), Model.class);
            loading = true;
        } else if(combatArena == null) {

            final Model arenaModel = assets.get(game.getCombatArenaModel().getModelFile(), Model.class);
            final Texture t = assets.get(game.getCombatArenaModel().getTextureFile(), Texture.class);
            t.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
            arenaModel.materials.get(0).set(TextureAttribute.createDiffuse(t));

            // The arena is registered with mass 0 and a fixed 20-unit box rather than a shape
            // derived from its mesh.
            world.addConstructor(ARENA_LOOKUP_STRING, new BulletConstructor(arenaModel, 0, getCollisionShapeForArena()));
            combatArena = new CombatArena(world.add(ARENA_LOOKUP_STRING, 0f, 0f, 0f), game.getCombatArenaModel());
            disposables.add(combatArena);

            assets.load(game.getUserCharacterModel().getModelFile(), Model.class);
            loading = true;
        } else if (userCharacter == null) {
            final Model characterModelForUser = assets.get(game.getUserCharacterModel().getModelFile(), Model.class);
            final Texture t = assets.get(game.getUserCharacterModel().getTextureFile(), Texture.class);
            t.setFilter(Texture.TextureFilter.MipMapLinearNearest, Texture.TextureFilter.Linear);
            characterModelForUser.materials.get(0).set(TextureAttribute.createDiffuse(t));

            world.addConstructor(USER_MODEL_LOOKUP_STRING, new BulletConstructor(characterModelForUser, 0f,
                    getCollisionShape(game.getUserCharacterModel())));

            userCharacter = new UserCharacter(world.add(USER_MODEL_LOOKUP_STRING, 0f, 0f, 0f,
                                (short) 1,
                                (short) 1),
                                game.getUserCharacterModel(),
                                game.getPreferencesManager().getDifficulty());
            // The kinematic flag tells Bullet that code moves this body through its transform, not
            // the simulation.
            userCharacter.body.setCollisionFlags(
                    userCharacter.body.getCollisionFlags() |
                    CollisionFlags.CF_KINEMATIC_OBJECT);
            // Keeps Bullet from putting the character's body to sleep when it stops moving.
            userCharacter.body.setActivationState(Collision.DISABLE_DEACTIVATION);
            userCharacter.transform.translate(0, 0, 0);
            // Turns the character to its starting bearing around the vertical axis.
            userCharacter.transform.rotate(Vector3.Y, userCharacter.getCurrentBearing());
            disposables.add(userCharacter);

            // Called only here, after the character exists, so the HUD can use it.
            listener.createHUD();

            // Ends the polling; no further batch is queued after this stage.
            loading = false;
        }
    }

    /**
     * The world is disposed before the asset manager, which frees the models and textures it
     * loaded, and before the instances in disposables. modelBatch is not in that list, so it is
     * disposed separately.
     */
    public void dispose() {
        world.dispose();
        world = null;
        assets.dispose();
        assets = null;
        for (final Disposable disposable : disposables) {
            disposable.dispose();
        }
        disposables.clear();
        modelBatch.dispose();
        modelBatch = null;
    }

    public UserCharacter getUserCharacter() {
        return userCharacter;
    }

    public PerspectiveCamera getCamera() {
        return camera;
    }

    /**
     * Each test below is independent, and together the nine cover every combination of less, equal
     * and greater, so exactly one sets the bearing. With the camera at x 30, z 40 and the target
     * at the origin, deltaX is 30 and deltaZ is 40, atan2 gives about 53.13 degrees, and the
     * x-less, z-less case gives 270 + 53.13 = 323.13.
     */
    private void updateWorldBearingForCamera() {
        // This is for the camera, so the y doesn't matter
        float x = 0;
        float z = 0;

        if (userCharacter != null) {
            x = userCharacter.getX();
            z = userCharacter.getZ();
        }

        // The adjacent side of the angle is the delta in x
        // and the opposite side of the angle is the delta in z
        float deltaX = Math.abs(camera.position.x - x);
        float deltaZ = Math.abs(camera.position.z - z);
        // Both deltas are absolute, so this angle is always between 0 and 90 degrees; the quadrant
        // is applied by the tests below.
        double angleInDegrees = (Math.atan2(deltaZ, deltaX) * 180) / Math.PI;

        if (x == camera.position.x && z == camera.position.z) {
            // Ignore this scenario
            cameraBearing = 0;
        }

        if (x == camera.position.x && z > camera.position.z) {
            cameraBearing = 180;
        }

        if (x == camera.position.x && z < camera.position.z) {
            cameraBearing = 0;
        }

        if (x > camera.position.x && z > camera.position.z) {
            cameraBearing = 90 + (float) angleInDegrees;
        }

        if (x > camera.position.x && z < camera.position.z) {
            cameraBearing = 90 - (float) angleInDegrees;
        }

        if (x > camera.position.x && z == camera.position.z) {
            cameraBearing = 90;
        }

        if (x < camera.position.x && z > camera.position.z) {
            cameraBearing = 270 - (float) angleInDegrees;
        }

        if (x < camera.position.x && z < camera.position.z) {
            cameraBearing = 270 + (float) angleInDegrees;
        }

        if (x < camera.position.x && z == camera.position.z) {
            cameraBearing = 270;
        }
    }

    public float getCameraBearing() {
        return this.cameraBearing;
    }

    /**
     * From debug mode 0 it turns debug drawing on and hides meshes. The next call, finding meshes
     * hidden, shows them and turns debug drawing off. With debug on and meshes shown, a call hides
     * the meshes and leaves debug drawing on.
     */
    public void toggleDebugMode() {
        if (world.getDebugMode() == 0) {
            int mode = BulletWorld.DEBUG_DRAW_MODES;

            world.setDebugMode(mode, camera.combined);
            world.renderMeshes = false;
        } else {
            if(world.renderMeshes) {
                world.renderMeshes = false;
            } else {
                world.renderMeshes = true;
                world.setDebugMode(0, camera.combined);
            }
        }
    }

    /**
     * Half extents per character, so each box is twice these sizes: HUNTER gets a box about 7.487
     * wide, 17.474 tall and 6.351 deep.
     */
    private btBoxShape getCollisionShape(final CharacterModel model) {
        Vector3 halfExtents = null;
        if (model == CharacterModel.HUNTER) {
            halfExtents = new Vector3(3.7435f, 8.737f, 3.1755f);
        } else if (model == CharacterModel.BEAST) {
            halfExtents = new Vector3(5.5855f, 9.6335f, 4.955f);
        } else if (model == CharacterModel.HERMIT) {
            halfExtents = new Vector3(3.9945f, 8.566f, 3.4105f);
        } else if (model == CharacterModel.PRINCE) {
            halfExtents = new Vector3(3.957f, 9.2005f, 3.0915f);
        } else if (model == CharacterModel.SATAN) {
            halfExtents = new Vector3(3.745f, 7.915f, 4.1f);
        } else if (model == CharacterModel.VENOM) {
            halfExtents = new Vector3(6.695f, 17.777f, 5.953f);
        } else if (model == CharacterModel.VICTOR) {
            halfExtents = new Vector3(3.886f, 8.704f, 3.5745f);
        }
        return new btBoxShape(halfExtents);
    }

    /**
     * A cube 20 units per side centred on the arena's origin.
     */
    private btBoxShape getCollisionShapeForArena() {
        Vector3 halfExtents = new Vector3(10, 10, 10);
        return new btBoxShape(halfExtents);
    }

    // Builds a convex hull from the model's first mesh, optionally reduced with btShapeHull
    static public btConvexHullShape createConvexHullShape(final Model model, boolean optimize) {
        // A copy without shared buffers, so the vertex transform below leaves the model's own mesh
        // untouched; only the first mesh is used.
        final Mesh mesh = model.meshes.get(0).copy(false);
        // The vertices are rotated -90 degrees about the X axis before the hull is built from
        // them.
        mesh.transform(new Matrix4().idt().rotate(Vector3.X, -90f));
        
        final btConvexHullShape shape = new btConvexHullShape(mesh.getVerticesBuffer(), mesh.getNumVertices(), mesh.getVertexSize());
        // The shape keeps its own copy of the points, so the mesh copy is freed.
        mesh.dispose();
        // btShapeHull reduces the point set; the unreduced shape and the hull helper are disposed
        // once the reduced shape is built.
        if (optimize) {
            final btShapeHull hull = new btShapeHull(shape);
            hull.buildHull(shape.getMargin());
            final btConvexHullShape result = new btConvexHullShape(hull);
            shape.dispose();
            hull.dispose();
            return result;
        }
        return shape;
    }


    /**
     * One particle effect, updated once per frame, is drawn at both fire positions, so both fires
     * show the same animation state.
     */
    private void renderFireEffects(float delta ) {
        if(game.getCombatArenaModel().getFirePosition1() != null) {
            fireEffect.update(delta);
            fireEffect.start();
            spriteBatch.setProjectionMatrix(camera.projection);
            // The camera's view becomes the batch transform so the 2D particles are drawn in world
            // space, then moved to the fire position and scaled to a tenth.
            spriteBatch.setTransformMatrix(camera.view);
            spriteBatch.getTransformMatrix().translate(game.getCombatArenaModel().getFirePosition1());
            spriteBatch.getTransformMatrix().scale(0.1f, 0.1f, 0.1f);
            spriteBatch.begin();
            fireEffect.draw(spriteBatch);
            spriteBatch.end();
            // Resets the transform so later drawing with this batch does not inherit the fire
            // offset.
            spriteBatch.getTransformMatrix().idt();
        }

        if(game.getCombatArenaModel().getFirePosition2() != null) {
            spriteBatch.setProjectionMatrix(camera.projection);
            spriteBatch.setTransformMatrix(camera.view);
            spriteBatch.getTransformMatrix().translate(game.getCombatArenaModel().getFirePosition2());
            spriteBatch.getTransformMatrix().scale(0.1f, 0.1f, 0.1f);
            spriteBatch.begin();
            fireEffect.draw(spriteBatch);
            spriteBatch.end();
            spriteBatch.getTransformMatrix().idt();
        }
    }

    /**
     * Cycles NORMAL to TOP to FAR and back to NORMAL, then places the camera at the new offsets
     * around the character; it needs userCharacter to exist.
     */
    public void updateCameraPosition() {
        if(cameraPosition == CameraPosition.NORMAL) {
            cameraPosition = CameraPosition.TOP;
        } else if ( cameraPosition == CameraPosition.TOP){
            cameraPosition = CameraPosition.FAR;
        } else if ( cameraPosition == CameraPosition.FAR){
            cameraPosition = CameraPosition.NORMAL;
        }

        camera.position.set(userCharacter.getX() + cameraPosition.getxPositionOffset(), cameraPosition.getyPositionOffset(), userCharacter.getZ() + cameraPosition.getzPositionOffset());
        camera.lookAt(userCharacter.getX(), 10f, userCharacter.getZ());
        camera.update();
    }

    public CombatArenaModel getCombatArenaModel() {
        return this.game.getCombatArenaModel();
    }

    /**
     * Implemented by the owner of this renderer; createHUD is invoked once, when the user
     * character has been built.
     */
    public interface TryEntityRendererCallbackListener {
        void createHUD();
    }
}
