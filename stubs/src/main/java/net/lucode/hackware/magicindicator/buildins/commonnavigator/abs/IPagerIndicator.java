// Stand-in for the magicindicator IPagerIndicator: an indicator shape under the titles (none is drawn here).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerIndicator {
}
