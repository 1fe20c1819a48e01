// Stand-in for the intro screen library, which no registry serves: gathers a slide's colours
// (resource ids), image, permissions, title and description.
package agency.tango.materialintroscreen;

public class SlideFragmentBuilder {
    private final SlideFragment slide = new SlideFragment();

    public SlideFragmentBuilder backgroundColor(int colorRes) {
        slide.backgroundColor = colorRes;
        return this;
    }

    public SlideFragmentBuilder buttonsColor(int colorRes) {
        slide.buttonsColor = colorRes;
        return this;
    }

    public SlideFragmentBuilder image(int drawableRes) {
        slide.image = drawableRes;
        return this;
    }

    public SlideFragmentBuilder neededPermissions(String[] permissions) {
        slide.neededPermissions = permissions;
        return this;
    }

    public SlideFragmentBuilder title(String title) {
        slide.title = title;
        return this;
    }

    public SlideFragmentBuilder description(String description) {
        slide.description = description;
        return this;
    }

    public SlideFragment build() {
        return slide;
    }
}
