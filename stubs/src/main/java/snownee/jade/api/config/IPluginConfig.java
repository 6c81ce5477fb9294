// Stand-in for Jade: the plugins' settings (none here).
package snownee.jade.api.config;

public interface IPluginConfig {
}
