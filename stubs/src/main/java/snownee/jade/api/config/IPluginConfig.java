// Stand-in for Jade (part of the stand-in host): the plugins' settings (none here).
package snownee.jade.api.config;

public interface IPluginConfig {
}
