// Stand-in for Create: a kind of processing an air current does.
package com.simibubi.create.content.kinetics.fan.processing;

public record FanProcessingType(String name) {
    @Override
    public String toString() {
        return name;
    }
}
