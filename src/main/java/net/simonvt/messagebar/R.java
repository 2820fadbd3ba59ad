package net.simonvt.messagebar;

public final class R {
    public static final class attr {
        public static final int messageBarButtonStyle = 2130771973;
        public static final int messageBarContainerStyle = 2130771974;
        public static final int messageBarTextStyle = 2130771975;
    }

    public static final class drawable {
        public static final int mb__item_background_holo_dark = 2130837711;
        public static final int mb__list_focused_holo = 2130837712;
        public static final int mb__list_longpressed_holo = 2130837713;
        public static final int mb__list_pressed_holo_dark = 2130837714;
        public static final int mb__list_selector_background_transition_holo_dark = 2130837715;
        public static final int mb__list_selector_disabled_holo_dark = 2130837716;
        public static final int mb__messagebar_background = 2130837717;
        public static final int mb__messagebar_divider = 2130837718;
    }

    public static final class id {
        public static final int mbButton = 2131034162;
        public static final int mbContainer = 2131034163;
        public static final int mbMessage = 2131034164;
    }

    public static final class layout {
        public static final int mb__messagebar = 2130903079;
    }

    public static final class style {
        public static final int MessageBar = 2131427336;
        public static final int MessageBar_Button = 2131427337;
        public static final int MessageBar_Container = 2131427338;
        public static final int MessageBar_Message = 2131427339;
    }
}
