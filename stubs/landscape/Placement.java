// Stand-in for the landscape engine's placement: where a creature goes, and the script it runs there.
package landscape;

import road.Road;
import script.Script;

public abstract class Placement {
    private int facing;
    private Road.Side roadSide;
    private float targetX;

    public int getFacing() { return facing; }
    public void setFacing(int value) { facing = value; }
    public Road.Side getRoadSide() { return roadSide; }
    public void setRoadSide(Road.Side value) { roadSide = value; }
    public float getTargetX() { return targetX; }
    public void setTargetX(float value) { targetX = value; }
    public void setExact(boolean value) { }

    public abstract Script createScript();
}
