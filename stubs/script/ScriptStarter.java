// Stand-in for the landscape engine's script starter, which the host's chooser weighs and asks to create its script.
package script;

public abstract class ScriptStarter {
    private int index;
    private float weight;
    private float chance;
    private boolean enabled;

    public int getIndex() { return index; }
    public void setIndex(int value) { index = value; }
    public float getWeight() { return weight; }
    public void setWeight(float value) { weight = value; }
    public float getChance() { return chance; }
    public void setChance(float value) { chance = value; }
    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean value) { enabled = value; }

    public abstract Script create();
}
