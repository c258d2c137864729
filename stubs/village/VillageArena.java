// Stand-in for the landscape engine's village: the one arena holding the world inputs, the residents and the village's parts.
package village;

import geom.Vector2;
import grandma.Grandma;
import knitting.KnitState;
import landscape.EventBus;
import people.PersonActor;
import physics.PhysicsWorld;
import road.Road;
import rs.lib.mp.pixi.Renderer;
import script.AnimationEvents;
import stage.Arena;
import stage.AssetLoader;
import stage.SoundPlayer;
import village.pig.script.Pig;
import villagemap.VillageMap;
import yo.lib.mp.gl.landscape.core.LandscapeView;

public class VillageArena extends Arena {
    /** Half the screen width: the view is orthographic, a screen pixel is a world unit. */
    private static final float SCREEN_HALF_WIDTH = 400f;
    private final String season;
    private final int hour;
    private final int day;
    private final Weather weather;
    private boolean restricted;
    private float windSpeed = 2f;
    private final Depths depths = new Depths();
    private final Landmarks landmarks = new Landmarks();
    private final VillageMap map = new VillageMap();
    private final LandscapeView view = new LandscapeView(this);
    private final EventBus events = new EventBus();
    private final AnimationEvents animationEvents = new AnimationEvents();
    private final SoundPlayer soundPlayer = new SoundPlayer();
    private final AssetLoader assetLoader = new AssetLoader();
    private final PhysicsWorld physics = new PhysicsWorld();
    private final Renderer renderer = new Renderer();
    private final Road road = new Road();
    private final KnitState knitState = new KnitState();
    private AppleTree appleTree;
    private PersonActor mainActor;
    private Grandma grandma;
    private Pig pig;

    public VillageArena(String season, int hour, int day, String weather, long seed) {
        super(seed);
        this.season = season;
        this.hour = hour;
        this.day = day;
        this.weather = new Weather(weather);
    }

    public static VillageArena current() { return (VillageArena) Arena.current(); }

    public String getSeason() { return season; }
    public String currentSeason() { return season; }
    public int getHour() { return hour; }
    public boolean isDay() { return hour >= 7 && hour < 21; }
    public boolean isNight() { return !isDay(); }
    public Weather getWeather() { return weather; }
    public boolean isRestricted() { return restricted; }
    public void setRestricted(boolean value) { restricted = value; }
    public float windSpeed() { return windSpeed; }
    public void setWindSpeed(float value) { windSpeed = value; }
    /** Days of the week run 1 (Monday) to 7 (Sunday). */
    public boolean isWeekend() { return day >= 6; }
    public boolean isDayOfWeek(int value) { return day == value; }

    public VillageArena getDayInfo() { return this; }
    public VillageArena getCalendar() { return this; }
    public VillageArena getLevelInfo() { return this; }
    public VillageArena getContext() { return this; }
    public VillageArena landscapeModel() { return this; }
    public VillageArena dayModel() { return this; }
    public VillageArena getThreadController() { return this; }

    public VillageMap getMap() { return map; }
    public Depths getDepths() { return depths; }
    public Landmarks getLandmarks() { return landmarks; }
    public Vector2 home() { return new Vector2(0f, depths.getHome().getValue()); }
    public LandscapeView getView() { return view; }
    public EventBus events() { return events; }
    public AnimationEvents getAnimationEvents() { return animationEvents; }
    public SoundPlayer getSoundPlayer() { return soundPlayer; }
    public AssetLoader getAssetLoader() { return assetLoader; }
    public PhysicsWorld getPhysics() { return physics; }
    public Renderer renderer() { return renderer; }
    public Object glContext() { return renderer; }
    public String assetsDir() { return "assets"; }
    public Road getRoadBox() { return road; }
    public KnitState getKnitState() { return knitState; }
    public float getScale() { return 1f; }

    public AppleTree appleTree() {
        if (appleTree == null) appleTree = new AppleTree(this);
        return appleTree;
    }

    /** The world X of a screen edge (1 left, 2 right) at a depth. */
    public float screenEdgeX(int edge, float z) {
        float half = device.DeviceInfo.isPortrait() ? SCREEN_HALF_WIDTH / 2 : SCREEN_HALF_WIDTH;
        return edge == 1 ? -half : half;
    }

    /** The landscape's own side (1 left, 2 right). */
    public float getLandscapeSideX(int side, float z) { return side == 1 ? -250f : 250f; }

    public PersonActor getMainActor() { return mainActor; }
    public void setMainActor(PersonActor actor) { mainActor = actor; }
    public Grandma getGrandma() { return grandma; }
    public Grandma getPartnerActor() { return grandma; }
    public void setPartnerActor(Grandma actor) { grandma = actor; }
    public Pig getPig() { return pig; }
    public void setPig(Pig value) { pig = value; }
}
