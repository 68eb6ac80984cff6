/*
 * Swing helpers for forms. getAllComponents flattens a container's component tree. FieldsSetPopup
 * uses that list to attach a ContextMenuMouseListener to text fields, text areas, formatted fields
 * and date choosers. SetAutoChangeVidOPF rewrites the leading abbreviation of an address text when
 * a combo box selection changes.
 */
package dorleRo;

import com.toedter.calendar.JDateChooser;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

//1)пробежать по контейнеру и списком
//2)найти динамически все компоненты, которые находятся в контейнере, в том числе, и те, которые в панелях лежат
public class clFunctions {
    /**
     * Walks the tree depth-first, listing each component before its children; a pane holding a
     * panel with one field yields [panel, field]. An empty container gives an empty list, and
     * since every Swing JComponent is a Container, every nested level is reached.
     */
    public static List<Component> getAllComponents(final Container c) {
        Component[] comps = c.getComponents();
        List<Component> compList = new ArrayList<>();
        for (Component comp : comps) {
            compList.add(comp);
            if (comp instanceof Container) {
                compList.addAll(getAllComponents((Container) comp));
            }
        }
        return compList;
    }

    /**
     * Matches only the exact class name or the name of the direct superclass, so a class two
     * levels below JTextField is not matched. A JFormattedTextField passes both the JTextField
     * check, through its superclass, and its own check, so it gets two listeners.
     */
    public void FieldsSetPopup(Container c) {
        List<Component> l = getAllComponents(c);

        for (int i = 0; i < l.size(); i++) {
            String sClassName1 = l.get(i).getClass().getName();
            String sClassName2 = l.get(i).getClass().getSuperclass().getName();
            if ("javax.swing.JTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JTextField".equalsIgnoreCase(sClassName2)) {
                ((JTextField) l.get(i)).addMouseListener(new ContextMenuMouseListener());
            }
            if ("javax.swing.JTextArea".equalsIgnoreCase(sClassName1) || "javax.swing.JTextArea".equalsIgnoreCase(sClassName2)) {
                ((JTextArea) l.get(i)).addMouseListener(new ContextMenuMouseListener());
            }
            if ("javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName1) || "javax.swing.JFormattedTextField".equalsIgnoreCase(sClassName2)) {
                ((JFormattedTextField) l.get(i)).addMouseListener(new ContextMenuMouseListener());
            }
            if ("com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName1) || "com.toedter.calendar.JDateChooser".equalsIgnoreCase(sClassName2)) {
                ((JDateChooser) l.get(i)).addMouseListener(new ContextMenuMouseListener());
            }
        }
    }

    /**
     * Acts only on a non-null, non-empty selection; sNameOPFOld is the abbreviation applied
     * before, and it is looked up by its first occurrence anywhere in the text.
     */
    public void SetAutoChangeVidOPF(JComboBox cmb, javax.swing.JTextArea textAreaToSet, String sNameOPFOld) {

        if (cmb.getSelectedItem() != null) {
            String sNameOPF = cmb.getSelectedItem().toString();

            if (!"".equals(sNameOPF) && sNameOPF != null) {
                if (!"".equals(textAreaToSet.getText().trim()) && textAreaToSet.getText() != null) {
                    //имеем изначальный текст "газовиков 13", мы его меняем добавлением
                    //"улица" слева; старое сокращение при этом заменяется новым
                    int nReceive = -1;

                    if (!"".equals(sNameOPFOld) && sNameOPFOld != null) {

                        nReceive = textAreaToSet.getText().indexOf(sNameOPFOld);

                    }
                    //производим поиск слова в тексте..только добавиться оно в конечном итоге должно
                    //в начало строки всегда
                    if (nReceive == -1) {
                        // When the old abbreviation is empty or absent, the new one is prepended
                        // with a space: "Main 13" with "st" gives "st Main 13".
                        if ("".equals((textAreaToSet.getText()).trim())) {
                            textAreaToSet.setText(sNameOPF);
                        } else {
                            textAreaToSet.setText(sNameOPF + " " + textAreaToSet.getText());
                        }
                    } else {
                        //убиваем старое слово если его нашли

                        nReceive = nReceive + sNameOPFOld.length();

                        // The tail after the old abbreviation keeps its leading space, and any
                        // text before the match is dropped: old "st" and new "ave" turn "st Main
                        // 13" into "ave Main 13". For the two special selections compared below,
                        // only the trimmed tail is kept.
                        if (!"".equals(sNameOPFOld)) {

                            //получаем хвост нового адреса
                            String sEndsOfAdr = textAreaToSet.getText().substring(nReceive, textAreaToSet.getText().length());

                            //склеим с сокращением типа адреса
                            if ("другое".equalsIgnoreCase(sNameOPF) || "другие".equalsIgnoreCase(sNameOPF)) {
                                textAreaToSet.setText(sEndsOfAdr.trim());
                            } else {
                                textAreaToSet.setText(sNameOPF + sEndsOfAdr);
                            }

                        } else {
                            //пустое старое сокращение
                            if ("другое".equalsIgnoreCase(sNameOPF) || "другие".equalsIgnoreCase(sNameOPF)) {
                                textAreaToSet.setText((textAreaToSet.getText()).trim());
                            } else {
                                textAreaToSet.setText(sNameOPF + " " + textAreaToSet.getText());
                            }
                        }
                    }

                } else {
                    //если пустое поле
                    if ("другое".equalsIgnoreCase(sNameOPF) || "другие".equalsIgnoreCase(sNameOPF)) {
                    } else {
                        // An empty field receives the selection alone, except for the two special
                        // selections, which leave it empty.
                        textAreaToSet.setText(sNameOPF);
                    }
                }

            }
        }
    }


}
