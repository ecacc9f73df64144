// Stand-in for cn.aigestudio.datepicker: how days can be picked (one, several, none).
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE, MULTIPLE, NONE
}
