// Stand-in for Create: how a belt segment is tilted.
package com.simibubi.create.content.kinetics.belt;

public enum BeltSlope {
    HORIZONTAL, UPWARD, DOWNWARD, VERTICAL, SIDEWAYS
}
